/*
 * Implements the BaseAdapter bookkeeping once for every server data list, so the position a list
 * view passes in indexes arrayList directly in all three methods.
 */
package com.cytanor.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;

/**
 * Base adapter over a list of SERVER_DATA rows: one item per row of arrayList. The subclass sets
 * context and arrayList and draws the rows; a ServerQuery built with the adapter reports to
 * QuerySuccess.
 */
public abstract class ServerDataBaseAdapter extends BaseAdapter {
    protected Context context;
    protected ArrayList<SERVER_DATA> arrayList;

    @Override
    public int getCount() {
        // arrayList must be assigned before the adapter is attached to a list; a null list throws
        // a NullPointerException here.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only holds until the list changes.
        return position;
    }

    /**
     * Callback for a successful request; subclasses override it.
     */
    public void QuerySuccess(String url) {
    }
}
