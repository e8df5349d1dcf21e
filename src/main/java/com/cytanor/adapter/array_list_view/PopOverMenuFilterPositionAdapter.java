/*
 * Feeds a pop-over list that shows either text rows or image label boxes, switched by MenuType.
 * The caller gives an activity and a click callback, then the text list, the image list and the
 * vip flag. setMenuType picks which list drives counting, lookups and row binding, then triggers a
 * redraw. Text rows get selection and day colouring, while image rows hold one box, or two when
 * the vip flag is set. Every tappable view carries an index in its tag that a shared listener
 * passes to the callback, so what that number means depends on the current mode.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class PopOverMenuFilterPositionAdapter extends BaseAdapter {
	private static final int NORMAL_COLOR = Color.rgb(52, 52, 52);
	private static final int SELECT_COLOR = Color.rgb(0, 155, 152);
	private static final int PASTDAY_COLOR = Color.rgb(187, 187, 187);
	
	public enum MenuType {
		MenuPosition, MenuColorLabel
	};
	
	private Context mContext = null;
	/**
	 * Defaults to text rows until setMenuType changes it.
	 */
	private MenuType menuType = MenuType.MenuPosition;
	private ArrayList<String> menuTextArray = null;
	private ArrayList<Integer> menuImageArray = null;
	private int selectedIndex = -1;
	private int todayIndex = 0;
	private boolean vipColorLabel = false;
	private OnClickCallback onClickCallback;

	public interface OnClickCallback {
		/**
		 * In text mode the value is the row position; in colour-label mode it is the index in the
		 * image list.
		 */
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
	public PopOverMenuFilterPositionAdapter(FragmentActivity activity, OnClickCallback callback) {
		mContext = activity;
		onClickCallback = callback;
	}

	// Context를 setting 해주면, 마지막으로 menu ArrayList를 채우게 할 수 있도록 해야 함.
	public void setMenuArray(ArrayList<String> menuTextArray, ArrayList<Integer> menuImageArray, boolean vip) {
		this.menuTextArray = menuTextArray;
		this.menuImageArray = menuImageArray;
		vipColorLabel = vip;
		
		// 현재는 첫번째 메뉴를 무조건 선택해 놓은 상태로 보기 위함.
		selectedIndex = 0;
		// todayIndex is written only here and stays 0, so position >= todayIndex holds for every
		// row and unselected text rows take NORMAL_COLOR.
		todayIndex = 0;
	}

	public void setMenuType(MenuType menuType)
	{
		this.menuType = menuType;
		
		// Switching mode changes which list getCount and getView read, so the list must rebuild
		// its rows.
		notifyDataSetChanged();
	}
	
	public MenuType getCurrMenuType()
	{
		return menuType;
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	/**
	 * Returns a String in text mode or an Integer id in colour mode; out-of-range indexes give ""
	 * or 0 to match.
	 */
	public Object getSelectedMenuItem() {
		if (menuType == MenuType.MenuPosition)
		{
			if (selectedIndex >= 0 && selectedIndex < menuTextArray.size())
				return menuTextArray.get(selectedIndex);
			
			return "";
		}
		else
		{
			if (selectedIndex >= 0 && selectedIndex < menuImageArray.size())
				return menuImageArray.get(selectedIndex);
			
			return 0;
		}
	}
	
	@Override
	public int getCount() {
		if (menuType == MenuType.MenuPosition)
		{
			return menuTextArray == null ? 0 : menuTextArray.size();
		}
		else
		{
			if (menuImageArray == null)
				return 0;
			
			// Two ids fill each row here: 8 ids give 4 rows, and an odd last id gets no row.
			if (vipColorLabel)
				return menuImageArray.size() / 2;
			else
				return menuImageArray.size();
		}
	}

	@Override
	public Object getItem(int position) {
		Object object;
		// position is a raw index into whichever list the mode selects; image rows in vip mode
		// pass doubled indexes.
		if (menuType == MenuType.MenuPosition)
			object = menuTextArray.get(position);
		else
			object = menuImageArray.get(position);
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reads the index stored in the tag during getView, so the same listener works for
			// recycled rows.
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
        
		if (menuType == MenuType.MenuPosition)
		{
	        String menuItem = (String)getItem(position); // menu text from the array.
	        // set the text of the menu
	        holder.menuText.setText(menuItem);
	        
	        // Colour and typeface are set on both branches because a recycled row may still hold
	        // another row's selected style.
	        if (position == selectedIndex) {
	        	holder.menuText.setTextColor(SELECT_COLOR);
	    		holder.menuText.setTypeface(holder.menuText.getTypeface(), Typeface.BOLD);
	        }
	        else
	        {
	    		if (position >= todayIndex && todayIndex >= 0)
	    			holder.menuText.setTextColor(NORMAL_COLOR);
	    		else
	    			holder.menuText.setTextColor(PASTDAY_COLOR);

	    		// Builds a non-bold version of the current typeface to undo the bold applied to
	    		// the selected row.
	    		holder.menuText.setTypeface(Typeface.create(holder.menuText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
	        }
	
	        holder.menuText.setVisibility(View.VISIBLE);
	    	// The boxes are made INVISIBLE here because a recycled view may come from a
	    	// colour-label row where they were shown.
	    	holder.colorLabelBox1.setVisibility(View.INVISIBLE);
	    	holder.colorLabelBox2.setVisibility(View.INVISIBLE);
	
	    	// In this mode the text itself takes clicks, reporting the row position.
	    	holder.menuText.setTag(position);
	    	holder.menuText.setOnClickListener(onClickListener);
		}
		else
        // 일단 2개의 리소스를 갖는다고 가정하자.
        // 한개짜리는 큰 이미지 넣고, 두개짜리는 각각 2개 넣어 두는 것으로 하자.
		{ 
	        if (vipColorLabel == false)
	        {
	        	Integer imageId = (Integer)getItem(position);
	        	holder.menuImage1.setImageResource(imageId);
	        	
	        	holder.menuText.setVisibility(View.INVISIBLE);
	        	holder.colorLabelBox1.setVisibility(View.VISIBLE);
	        	holder.colorLabelBox2.setVisibility(View.GONE);
	        	
	        	holder.colorLabelBox1.setTag(position);
	        	holder.colorLabelBox1.setOnClickListener(onClickListener);
	        }
	        else
	        {
	        	// With 4 ids, row 1 shows ids 2 and 3, and its boxes report 2 and 3 through the
	        	// callback.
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
		}
        
        return v;
    }
}
