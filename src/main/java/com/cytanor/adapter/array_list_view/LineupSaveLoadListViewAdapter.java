/*
 * Shows saved lineup slots from a FormationInfo list and handles taps differently in save and load
 * mode. In save mode a tap stores the slot's name in GlobalApplication and passes its index to
 * DialogFragmentLineupSaveLoad for saving. In load mode a tap on a non-empty slot asks for
 * confirmation, then dismisses the dialog and loads that formation. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.cytanor.adapter.array_list_view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.FormationInfo;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLineupSaveLoad;

import java.util.ArrayList;

public class LineupSaveLoadListViewAdapter extends BaseAdapter{
    private FragmentActivity activity;
    GlobalApplication globalApplication;
	private ArrayList<FormationInfo> arrayList;
	Resources resources;

    /**
     * Set once in the constructor and decides the tap behaviour for every row.
     */
    private boolean isSave;

    private DialogFragmentLineupSaveLoad dialogFragmentLineupSaveLoad;

	public LineupSaveLoadListViewAdapter(FragmentActivity activity, DialogFragmentLineupSaveLoad dialogFragment, boolean isSave, ArrayList<FormationInfo> arrayList){
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        }
        catch (Exception ex) {

        }

		this.activity = activity;

        dialogFragmentLineupSaveLoad = dialogFragment;
        this.isSave = isSave;

		this.arrayList = arrayList;

		resources = activity.getResources();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if(convertView == null){

			convertView = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_list_item_lineup_saveload, null);

			holder = new ViewHolder();

			holder.rlLineupSaveLoadItem = (RelativeLayout) convertView.findViewById(R.id.rlLineupSaveLoadItem);
			// The listener is attached only when the row is first inflated and stays on the view
			// as it is recycled for other items. It therefore resolves the index from the tapped
			// view instead of capturing position.
			holder.rlLineupSaveLoadItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = UtilityAndroid.findListViewPosition(v);
					final FormationInfo info = (FormationInfo) getItem(index);

                    // Save mode acts on empty and filled slots alike, while load mode ignores
                    // slots whose name is empty.
                    if (isSave) {
                        globalApplication.lineupName = info.name;
                        dialogFragmentLineupSaveLoad.redirectSaveLineupActivity(index);
                    }
                    else if (info.name.length() > 0) {
                        String messageStr = resources.getString(R.string.str_Load_Lineup_Confirm);
                        String okMsgStr = resources.getString(R.string.str_OK);
                        String cancelMsgStr = resources.getString(R.string.str_Cancel);

                        DialogFragmentBasic.showDecisionAlertMessage(activity, messageStr, okMsgStr, cancelMsgStr, new DialogFragmentBasic.OnOKClickListener() {
                            @Override
                            public void onDialogOKClick() {
                                dialogFragmentLineupSaveLoad.dismiss();
                                dialogFragmentLineupSaveLoad.loadLineup(info);
                            }
                        }, null);
                    }
				}
			});

			holder.textViewLineupName = (TextView) convertView.findViewById(R.id.textViewLineupName);
			holder.textViewLineupSaveTime = (TextView) convertView.findViewById(R.id.textViewLineupSaveTime);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final FormationInfo info = (FormationInfo) getItem(position);
        // An empty name marks an unused slot, shown as "no data". The time is cleared explicitly
        // because a recycled view may still hold a previous slot's time.
        if (info.name.length() > 0) {
            holder.textViewLineupName.setText(info.name);
            holder.textViewLineupSaveTime.setText(UtilityAndroid.getLocalDateFormatString("yyyy.M.d. a H:m", info.saveTime));
        }
        else {
            holder.textViewLineupName.setText("no data");
            holder.textViewLineupSaveTime.setText("");
        }

		return convertView;
	}

	/**
	 * Caches the row's views in the convertView tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder {

		public RelativeLayout rlLineupSaveLoadItem;
		public TextView textViewLineupName;
		public TextView textViewLineupSaveTime;

	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, -1, so item ids do not tell slots apart.
		return -1L;
	}
}
