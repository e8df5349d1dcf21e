/*
 * Shows a palette of colours as a practically endless list that repeats the palette, and marks
 * each row whose colour equals the selected one. setSelection stores the chosen colour, and
 * getView compares every row against that colour rather than against a position.
 */
package com.cytanor.adapter.array_list_view;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cytanor.R;

import java.util.ArrayList;

public class ClubEditorColorPickerListViewAdapter extends ArrayAdapter<Integer>{
    private FragmentActivity activity;
    private ArrayList<Integer> arrayList;
    private Resources resources;
    private int selectedPosition;
    private int selectedColor;
    public ClubEditorColorPickerListViewAdapter(FragmentActivity activity, ArrayList<Integer> arrayList){
        super(activity, R.layout.custom_list_item_club_editor_color,arrayList);
        this.activity=activity;
        resources = this.activity.getResources();
        this.arrayList =arrayList;
    }

    /**
     * Negative positions are clamped to 0, and the selection is kept by colour, so every repeat of
     * that colour in the cycled list shows the picker mark.
     */
    public void setSelection(int pos){
        selectedPosition=Math.max(0, pos);
        selectedColor=getItem(selectedPosition);
        notifyDataSetChanged();
    };
    public int getSelection(){
        return selectedPosition;
    }
    private class ViewHolder {
        private ImageView colorView;
        private ImageView pickerView;
    }
    // effectively endless list that cycles through the colors
    @Override
    public int getCount(){
        return Integer.MAX_VALUE;
    }
    @Override
    public Integer getItem(int pos){
        // Wraps positions onto the palette: with 4 colours, position 9 returns the colour at index
        // 9 % 4 = 1; an empty palette yields null.
        return (arrayList.size()==0)?null:arrayList.get(pos%arrayList.size());
    }
    @Override
    public long getItemId(int pos){
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.custom_list_item_club_editor_color, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.colorView=(ImageView)(convertView.findViewById(R.id.color));
            viewHolder.pickerView=(ImageView)(convertView.findViewById(R.id.colorPick));
            convertView.setTag(viewHolder);
        }
        viewHolder.colorView.setBackgroundColor(getItem(pos));
        // Compares colour values, not positions, so palette entries that share a colour are all
        // marked.
        if(selectedColor==getItem(pos)) {
            viewHolder.pickerView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.pickerView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
