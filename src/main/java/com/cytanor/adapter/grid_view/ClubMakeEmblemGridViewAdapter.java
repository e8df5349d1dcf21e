/*
 * Shows the emblem images from resIds in a grid with alternating background shades and marks the
 * one currently chosen. emblemPosition picks which of three emblem fields in
 * globalApplication.clubCreate is compared. Those fields are one-based, so emblem value 3 marks
 * grid position 2.
 */
package com.cytanor.adapter.grid_view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cytanor.GlobalApplication;
import com.cytanor.R;

import java.util.ArrayList;

public class ClubMakeEmblemGridViewAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Integer> resIds;
	private int emblemPosition = -1;
	private GlobalApplication globalApplication;

	public ClubMakeEmblemGridViewAdapter(Context context,
			ArrayList<Integer> resIds, int emblemPosition) {
		this.context = context;
		this.resIds = resIds;
		this.emblemPosition = emblemPosition;
		// If getting the application throws, globalApplication stays null. getView reads it only
		// when emblemPosition is 0, 1 or 2.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view is reused only if its tag is this ViewHolder; otherwise a new row is
		// inflated and its views are looked up once.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.mygridview, null);
			holder = new ViewHolder();
			holder.relativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.relativeLayout);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView);
			holder.imageViewHide = (ImageView) convertView
					.findViewById(R.id.imageViewHide);
			holder.imageViewSel = (ImageView) convertView
					.findViewById(R.id.imgSelect);
			convertView.setTag(holder);
		}

		holder.imageView.setImageResource(resIds.get(position));

		// The shading assumes four columns: odd rows swap the shades so they alternate in both
		// directions. Position 0 is white and 1 light gray, while 4, which starts the second row,
		// is light gray and 5 white.
		int row = position / 4;
		if (row % 2 == 0) {
			if (position % 2 == 0) {
				holder.relativeLayout.setBackgroundColor(Color.WHITE);
			} else {
				holder.relativeLayout.setBackgroundColor(Color.rgb(245, 245,
						245));
			}
		} else {
			if (position % 2 == 0) {
				holder.relativeLayout.setBackgroundColor(Color.rgb(245, 245,
						245));
			} else {
				holder.relativeLayout.setBackgroundColor(Color.WHITE);
			}
		}

		// The marker is set to visible or invisible on every bind, so a recycled cell never keeps
		// a stale mark.
		if (emblemPosition == 0
				&& position == globalApplication.clubCreate.emblem1 - 1)
			holder.imageViewSel.setVisibility(View.VISIBLE);
		else if (emblemPosition == 1
				&& position == globalApplication.clubCreate.emblem2 - 1)
			holder.imageViewSel.setVisibility(View.VISIBLE);
		else if (emblemPosition == 2
				&& position == globalApplication.clubCreate.emblem3 - 1)
			holder.imageViewSel.setVisibility(View.VISIBLE);
		else
			holder.imageViewSel.setVisibility(View.INVISIBLE);
		
		return convertView;
	}

	@Override
	public int getCount() {
		return resIds.size();
	}

	@Override
	public Object getItem(int position) {
		return resIds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, -1.
		return -1;
	}

	public static class ViewHolder {

		public ImageView imageView;
		public ImageView imageViewSel;
		public ImageView imageViewHide;

		public RelativeLayout relativeLayout;
	}

}
