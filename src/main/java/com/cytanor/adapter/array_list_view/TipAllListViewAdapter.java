/*
 * Fills a list view with one text row per tip, reusing recycled rows through a ViewHolder tag so
 * each row's TextView is looked up only when the row is first inflated.
 */
package com.cytanor.adapter.array_list_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytanor.R;

import java.util.ArrayList;

/**
 * Adapter for the tips list: one row per tip string. It has no context of its own, so rows are
 * inflated from the list view's context.
 */
public class TipAllListViewAdapter extends BaseAdapter {
	private ArrayList<String> tipArray = null;

	private class ViewHolder {
		private TextView tipText;
	}

	public TipAllListViewAdapter(ArrayList<String> tips) {
		tipArray = tips;
	}

	@Override
	public int getCount() {
		return tipArray.size();
	}

	@Override
	public Object getItem(int position) {
		return tipArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (convertView == null) {
			// Inflated against parent for its layout params but not attached, since the list view
			// attaches the returned row itself.
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list_item_tip, parent, false);
			holder = new ViewHolder();
			holder.tipText = (TextView)v.findViewById(R.id.tipText);

			v.setTag(holder);
		} else {
			// A recycled row always carries the holder set when it was inflated here.
			holder = (ViewHolder)v.getTag();
		}

		holder.tipText.setText(tipArray.get(position));

		return v;
	}
}
