/*
 * Binds a list of SERVER_DATA records to ListView rows, with subclasses supplying the row layout
 * and parallel lists of keys and view ids. When a row view is first inflated, CustomHolder looks
 * up each id once, keeps the views in maps by key, and is stored as the row's tag, so recycled
 * rows skip the lookups. Each getView copies the record's string for every text key into its
 * TextView, then calls the three customSetting hooks, which read currentData. Registering a data
 * set observer also restarts an optional repeating row refresh, and unregistering stops it.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.HashMap;

public class ServerDataArrayListViewAdapter extends ArrayAdapter<SERVER_DATA>
{
    protected ArrayList<SERVER_DATA> arrayList;
    protected FragmentActivity activity;
    protected Resources resources;
    protected Context context;
    protected LayoutInflater layoutInflater;
    /**
     * Layout inflated for each new row; it stays 0 until a subclass assigns it, so it must be set
     * before the first getView.
     */
    protected int inflateLayoutResId;
    /**
     * Keys and ids come in pairs of lists matched by index: the key at index i names the view
     * whose id is at index i. The text key list also decides which record fields getView copies
     * into text, so a subclass fills both lists of each pair in its constructor.
     */
    protected ArrayList arrayListKeysTextView;
    protected ArrayList arrayListResIdsTextView;
    protected ArrayList arrayListKeysImageView;
    protected ArrayList arrayListResIdsImageView;
    protected ArrayList arrayListKeysRelativeLayout;
    protected ArrayList arrayListResIdsRelativeLayout;

    /**
     * Record for the row being bound, set in getView just before the customSetting hooks run so
     * they can read it; every getView call replaces it.
     */
    protected SERVER_DATA currentData;
    protected int selectedPosition;
    protected SERVER_DATA selectedServerData;

    /**
     * A subclass's once-a-second row refresh, when it has one. The list registers while it shows
     * this adapter and unregisters when it takes another adapter or leaves the window, so the
     * refresh runs only in between.
     */
    protected Handler rowRefreshHandler;
    /**
     * Only the task is checked for null, so a subclass that sets the task must also set
     * rowRefreshHandler, which is used whenever the task is set.
     */
    protected Runnable rowRefreshTask;

    public ServerDataArrayListViewAdapter(FragmentActivity activity, int resource,
                                          ArrayList<SERVER_DATA> arrayList)
    {
        super(activity, resource, arrayList);
        this.activity = activity;
        this.resources = activity.getResources();
        this.context = activity.getBaseContext();

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.arrayList = arrayList;

        arrayListKeysTextView = new ArrayList();
        arrayListResIdsTextView = new ArrayList();
        arrayListKeysImageView = new ArrayList();
        arrayListResIdsImageView = new ArrayList();
        arrayListKeysRelativeLayout = new ArrayList();
        arrayListResIdsRelativeLayout = new ArrayList();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        super.registerDataSetObserver(observer);
        if (rowRefreshTask != null)
        {
            // Removing first keeps a second registration from queuing the task twice; posting
            // starts the refresh at once.
            rowRefreshHandler.removeCallbacks(rowRefreshTask);
            rowRefreshHandler.post(rowRefreshTask);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        super.unregisterDataSetObserver(observer);
        if (rowRefreshTask != null)
        {
            rowRefreshHandler.removeCallbacks(rowRefreshTask);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CustomHolder customHolder;

        try
        {
            // A recycled row is reused only if it carries a holder; any other view is replaced by
            // a fresh inflation, so the maps always match this layout.
            if((convertView != null) && (convertView.getTag() instanceof CustomHolder))
            {
                customHolder = (CustomHolder)convertView.getTag();
            }
            else
            {
                // Passing false leaves attaching the row to the ListView, while the parent still
                // supplies layout parameters.
                convertView = layoutInflater.inflate(inflateLayoutResId, parent, false);

                customHolder = new CustomHolder();
                customHolder.setTextView(convertView, arrayListKeysTextView, arrayListResIdsTextView);
                customHolder.setImageView(convertView, arrayListKeysImageView, arrayListResIdsImageView);
                customHolder.setRelativeLayout(convertView, arrayListKeysRelativeLayout, arrayListResIdsRelativeLayout);

                convertView.setTag(customHolder);
            }

            // With an empty list no record is bound and the row is returned as inflated.
            if(0 < arrayList.size())
            {
                currentData = arrayList.get(position);

                // Text fields are filled before the hooks, so a hook can overwrite any text taken
                // from the record.
                customHolder.setTextViewData(arrayListKeysTextView, arrayList.get(position));
                customSetting(customHolder);
                customSetting(customHolder, convertView, parent);
                customSetting(customHolder, convertView, parent, position);

                convertView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
            }
        }
        catch (Exception e)
        {
            // An exception while binding is printed and the view is returned as far as it got, so
            // one row's failure does not stop the list from drawing.
            e.printStackTrace();
        }

        return convertView;
    }


    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    /**
     * Called by query classes when a request finishes; here it does nothing, and subclasses
     * compare the url with their own queries.
     */
    public void QuerySuccess(String url)
    {
    }

    /**
     * The three hooks run in this order for every bound row and do nothing here; a subclass
     * overrides the one whose arguments it needs.
     */
    public void customSetting(CustomHolder customHolder)
    {
    }

    public void customSetting(CustomHolder customHolder, final View convertView, final ViewGroup parent)
    {
    }

    public void customSetting(CustomHolder customHolder, final View convertView, final ViewGroup parent, final int position)
    {
    }

    protected class CustomHolder
    {
        public HashMap<String, TextView> mapTextView = new HashMap<String, TextView>();
        public HashMap<String, ImageView> mapImageView = new HashMap<String, ImageView>();
        public HashMap<String, RelativeLayout> mapRelativeLayout = new HashMap<String, RelativeLayout>();

        public CustomHolder()
        {
        }

        /**
         * Finds each id inside the given row and stores the view under its key; an id not found in
         * the row stores null.
         */
        public void setTextView(View view, ArrayList arrayListKeys, ArrayList arrayListResIds)
        {
            String key;
            Integer resId;
            TextView textView;

            for(int i = 0; i < arrayListKeys.size(); i++)
            {
                key = (String)arrayListKeys.get(i);
                resId = (Integer) arrayListResIds.get(i);

                textView = (TextView) view.findViewById(resId);

                mapTextView.put(key, textView);
            }
        }

        public void setTextViewData(ArrayList arrayListKeys, SERVER_DATA item)
        {
            String key;
            String value;

            for(int i = 0; i < arrayListKeys.size(); i++)
            {
                key = (String)arrayListKeys.get(i);
                value = item.getString(key);

                if(value == null)
                {
                    value = item.getString(key);
                }

                // Each text key needs a TextView in the map, since the lookup result is used
                // without a check.
                mapTextView.get(key).setText(value);
            }
        }

        public void setImageView(View view, ArrayList arrayListKeys, ArrayList arrayListResIds)
        {
            String key;
            Integer resId;
            ImageView imageView;

            for(int i = 0; i < arrayListKeys.size(); i++)
            {
                key = (String)arrayListKeys.get(i);
                resId = (Integer) arrayListResIds.get(i);

                imageView = (ImageView) view.findViewById(resId);

                mapImageView.put(key, imageView);
            }
        }

        public void setRelativeLayout(View view, ArrayList arrayListKeys, ArrayList arrayListResIds)
        {
            String key;
            Integer resId;
            RelativeLayout relativeLayout;

            for(int i = 0; i < arrayListKeys.size(); i++)
            {
                key = (String)arrayListKeys.get(i);
                resId = (Integer) arrayListResIds.get(i);

                relativeLayout = (RelativeLayout) view.findViewById(resId);

                mapRelativeLayout.put(key, relativeLayout);
            }
        }
    }
}
