/*
 * Adapts a list of Country objects for a settings ListView. Each row shows the country name, a
 * flag drawable looked up by the country code, and a marker that is visible only when that country
 * is selected.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.page.p_08_setting.Country;

import java.util.ArrayList;

/**
 * Country Adapter for ListView
 */


public class CountryListViewAdapter extends BaseAdapter {

    FragmentActivity activity;
    Resources resources;
    /**
     * This is the caller's list itself, not a copy.
     */
    private ArrayList<Country> m_List;

    public CountryListViewAdapter(FragmentActivity activity, Resources resources, ArrayList<Country> country_list) {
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // A new row is inflated only when no recycled view is passed in; otherwise the old row's
        // views are reused and refilled.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_list_item_setting_country, parent, false);
        }

        ImageView select_image = (ImageView) convertView.findViewById(R.id.selected);
        // Both branches are needed because a recycled row keeps the marker visibility it had for
        // its previous country.
        if(m_List.get(position).getSelected())
            select_image.setVisibility(View.VISIBLE);
        else
            select_image.setVisibility(View.INVISIBLE);

        TextView country_name = (TextView) convertView.findViewById(R.id.name);
        country_name.setText(m_List.get(position).name);

        // The flag drawable's name is built from the country code, so there must be one
        // "icon_country_" drawable for each code.
        String country_flag = "icon_country_"+ m_List.get(position).code;
        Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, country_flag, activity.getPackageName());
        ImageView flay_image = (ImageView) convertView.findViewById(R.id.flag);
        flay_image.setImageDrawable(drawable);

        return convertView;
    }
}
