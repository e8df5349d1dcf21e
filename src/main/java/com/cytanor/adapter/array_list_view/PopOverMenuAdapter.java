/*
 * Feeds a pop-over list with menu rows built from either plain strings or styled Spannable text.
 * The selected row is painted bold in its own colour, and rows before a "today" index are greyed.
 * Callers construct it with a context source, then pass in one list plus the selected and today
 * indexes. Once the Spannable list is set, it wins over the string list in counting, item lookup
 * and row binding. The setters only store values and do not call notifyDataSetChanged.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytanor.R;

import java.util.ArrayList;

public class PopOverMenuAdapter extends BaseAdapter {
	private static final int NORMAL_COLOR = Color.rgb(52, 52, 52);
	private static final int SELECT_COLOR = Color.rgb(0, 155, 152);
	private static final int PASTDAY_COLOR = Color.rgb(187, 187, 187);

	private Context mContext = null;
	private ArrayList<String> menuArray = null;
	private ArrayList<Spannable> menuArray2 = null;
	private int selectedIndex = -1;
	private int todayIndex = 0;
	
	
	/**
	 * Cached on each row view through setTag, so a recycled row can skip findViewById.
	 */
	private class ViewHolder {
		private TextView menuText;
	}
	
	// Context를 setting 해주어야 함.
	public PopOverMenuAdapter(Fragment fragment) {
		mContext = fragment.getActivity();
		menuArray = null;
	}
	
	public PopOverMenuAdapter(FragmentActivity activity) {
		mContext = activity;
		menuArray = null;
	}
	
	// Context를 setting 해주면, 마지막으로 menu ArrayList를 채우게 할 수 있도록 해야 함.
	public void setMenuArray(ArrayList<String> menuArray, int selectedIndex, int todayPosition) {
		this.menuArray = menuArray;
		todayIndex = todayPosition;
		this.selectedIndex = selectedIndex;
	}
	
	/**
	 * Sets the styled list; because menuArray2 is checked first everywhere, a non-null value here
	 * hides any string list set through setMenuArray.
	 */
	public void setMenuArray2(ArrayList<Spannable> menuArray, int selectedIndex, int todayPosition) {
		this.menuArray2 = menuArray;
		todayIndex = todayPosition;
		this.selectedIndex = selectedIndex;
	}
	
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}
	
	public Spannable getSelectedMenuString2() {
		// Empty styled text is returned when no styled list is set or the index is out of range,
		// for example when selectedIndex is -1.
		Spannable menuString = new SpannableString("");
		
		if (menuArray2 != null)
		{
			if (selectedIndex >= 0 && selectedIndex < menuArray2.size())
				menuString = menuArray2.get(selectedIndex);
		}
		
		return menuString;
	}

	public String getSelectedMenuString() {
		String menuString = "";
		
		if (selectedIndex >= 0 && selectedIndex < menuArray.size())
			menuString = menuArray.get(selectedIndex);
		
		return menuString;
	}
	
	@Override
	public int getCount() {
		if (menuArray2 == null)
			return menuArray == null ? 0 : menuArray.size();
		
		return menuArray2.size();
	}

	@Override
	public Object getItem(int position) {
		// A bare Object is returned when neither list is set; getCount reports 0 in that case.
		Object object = new Object();
		if (menuArray2 == null)
		{
			if (menuArray != null)
				object = menuArray.get(position);
		}
		else
		{
			object = menuArray2.get(position);
		}
		return object;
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
        	// If it's not recycled, initialize some attributes
            v = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_popover_menu, parent, false);
            holder = new ViewHolder();
            holder.menuText = (TextView)v.findViewById(R.id.menuText);
            
            v.setTag(holder);
        } else {
            holder = (ViewHolder)v.getTag();
        }
         
        if (menuArray2 == null)
        {
	        String menuItem = menuArray.get(position); // menu text from the array.
	        // set the text of the menu
	        holder.menuText.setText(menuItem);
        }
        else
        {
        	Spannable menuItem = menuArray2.get(position); // menu text from the array.
	        // set the text of the menu
	        holder.menuText.setText(menuItem);        	
        }
        
        // Every branch sets both colour and typeface, because a recycled view may still carry the
        // bold selected style of another row.
        if (position == selectedIndex) {
        	holder.menuText.setTextColor(SELECT_COLOR);
    		holder.menuText.setTypeface(holder.menuText.getTypeface(), Typeface.BOLD);
        }
        else
        {
    		// Rows at or after todayIndex get the normal colour: todayIndex 3 greys rows 0 to 2,
    		// and a negative todayIndex greys every unselected row.
    		if (position >= todayIndex && todayIndex >= 0)
    			holder.menuText.setTextColor(NORMAL_COLOR);
    		else
    			holder.menuText.setTextColor(PASTDAY_COLOR);

    		// Typeface.create with NORMAL builds a non-bold version of the current typeface,
    		// undoing the bold set by the selected branch.
    		holder.menuText.setTypeface(Typeface.create(holder.menuText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
        }

        return v;
    }
}
