/*
 * Lists language choices from a Language list, marking the selected entry with a check image. A
 * row layout is inflated only when no recycled view is supplied, and item ids are simply the
 * positions.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.page.p_08_setting.Language;

import java.util.ArrayList;

public class LanguageListViewAdapter extends BaseAdapter {
	
	private ArrayList<Language> m_List;
    FragmentActivity activity;
    Resources resources;

	public LanguageListViewAdapter(FragmentActivity activity, Resources resources, ArrayList<Language> country_list) {
        this.activity = activity;
        this.resources = resources;
		m_List = country_list;
	}
	
	@Override
	public int getCount() {
		return m_List.size();
	}

	@Override
	public Object getItem(int position) {
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {           
       Context context = parent.getContext();
       
       // A recycled convertView is reused as is, so the image and name below are set on every call
       // to overwrite the previous row's state.
       if (convertView == null) {
    	   
    	   final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
           convertView = inflater.inflate(R.layout.custom_list_item_setting_language, parent, false);
       }
       
       // selected
       ImageView select_image = (ImageView) convertView.findViewById(R.id.selected);
       if(m_List.get(position).getSelected() == true ) {
    	   select_image.setVisibility(View.VISIBLE);
    	   
       }
       else{
    	   // INVISIBLE, unlike GONE, still takes up the image's space in the row's layout.
    	   select_image.setVisibility(View.INVISIBLE);
       }
       
       // name
       TextView country_name = (TextView) convertView.findViewById(R.id.name);
       country_name.setText(m_List.get(position).name);
       
       return convertView; 
    } 

}
