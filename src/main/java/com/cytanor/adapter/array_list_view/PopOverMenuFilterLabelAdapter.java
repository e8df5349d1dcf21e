/*
 * Feeds a pop-over list whose rows are image-only label boxes, one image per row, or two per row
 * when the vip flag is set. The caller supplies an activity and a click callback, then a list of
 * drawable resource ids. Each tapped box reports its index in that list back through the callback.
 * All boxes share one listener that reads the index from the box's tag, and getView rewrites that
 * tag on every bind.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.R;

import java.util.ArrayList;

public class PopOverMenuFilterLabelAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<Integer> menuImageArray = null;
	private int selectedIndex = -1;
	private boolean vipColorLabel = false;
	private OnClickCallback onClickCallback;

	/**
	 * Receives the index in the image list of the tapped box; in two-per-row mode that is twice
	 * the row position, plus one for the right box.
	 */
	public interface OnClickCallback {
		public void OnItemClick(int label);
	}
	
	private class ViewHolder {
		private TextView menuText;
		private ImageView menuImage1;
		private ImageView menuImage2;
		private RelativeLayout colorLabelBox1;
		private RelativeLayout colorLabelBox2;
	}
		
	// Context를 setting 해주어야 함.
	public PopOverMenuFilterLabelAdapter(FragmentActivity activity, OnClickCallback callback) {
		mContext = activity;
		onClickCallback = callback;
	}

	// Context를 setting 해주면, 마지막으로 menu ArrayList를 채우게 할 수 있도록 해야 함.
	public void setMenuArray(ArrayList<Integer> menuImageArray, boolean vip) {
		this.menuImageArray = menuImageArray;
		vipColorLabel = vip;
		// Resetting to 0 marks the first item as selected whenever a new list arrives.
		selectedIndex = 0;
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public Object getSelectedMenuItem() {
		if (selectedIndex >= 0 && selectedIndex < menuImageArray.size())
			return menuImageArray.get(selectedIndex);
		
		// Negative or out-of-range indexes give the Integer 0 instead of a resource id.
		return 0;
	}
	
	@Override
	public int getCount() {
		if (menuImageArray == null)
			return 0;
		
		// Two ids fill each row in vip mode, so 6 ids give 3 rows; with an odd count such as 5,
		// integer division gives 2 and the last id gets no row.
		if (vipColorLabel)
			return menuImageArray.size() / 2;
		else
			return menuImageArray.size();
	}

	@Override
	public Object getItem(int position) {
		// Takes a raw index into the image list; in vip mode getView passes doubled indexes rather
		// than row positions.
		Object object = menuImageArray.get(position);
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag holds the image-list index set in getView, so one listener serves every box.
			int position = (Integer)v.getTag();
			if (onClickCallback != null)
				onClickCallback.OnItemClick(position);
		}
	};
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
 
        if (convertView == null) {
        	// If it's not recycled, initialize some attributes
            v = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_popover_menu_position, parent, false);
            holder = new ViewHolder();
            holder.menuText = (TextView)v.findViewById(R.id.menuText);
            holder.menuImage1 = (ImageView)v.findViewById(R.id.menuImage1);
            holder.menuImage2 = (ImageView)v.findViewById(R.id.menuImage2);
            holder.colorLabelBox1 = (RelativeLayout)v.findViewById(R.id.labelBox1);
            holder.colorLabelBox2 = (RelativeLayout)v.findViewById(R.id.labelBox2);
            
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }
        
        if (vipColorLabel == false)
        {
        	Integer imageId = (Integer)getItem(position);
        	holder.menuImage1.setImageResource(imageId);
        	
        	// INVISIBLE keeps the text's space in the layout, while GONE removes the second box
        	// entirely.
        	holder.menuText.setVisibility(View.INVISIBLE);
        	holder.colorLabelBox1.setVisibility(View.VISIBLE);
        	holder.colorLabelBox2.setVisibility(View.GONE);
        	
        	holder.colorLabelBox1.setTag(position);
        	holder.colorLabelBox1.setOnClickListener(onClickListener);
        }
        else
        {
        	// Row 2, for example, shows ids 4 and 5 and tags its boxes with those indexes.
        	int position1 = position * 2 + 0;
        	int position2 = position * 2 + 1;
        	
        	Integer imageId1 = (Integer)getItem(position1);
        	Integer imageId2 = (Integer)getItem(position2);
        	
        	holder.menuImage1.setImageResource(imageId1);
        	holder.menuImage2.setImageResource(imageId2);

        	holder.menuText.setVisibility(View.INVISIBLE);
        	holder.colorLabelBox1.setVisibility(View.VISIBLE);
        	holder.colorLabelBox2.setVisibility(View.VISIBLE);

        	holder.colorLabelBox1.setTag(position1);
        	holder.colorLabelBox1.setOnClickListener(onClickListener);

        	holder.colorLabelBox2.setTag(position2);
        	holder.colorLabelBox2.setOnClickListener(onClickListener);
        }
        
        return v;
    }
}
