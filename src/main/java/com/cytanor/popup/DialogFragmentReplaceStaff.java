/*
 * Shows a list of staff to pick a replacement from, built from the SERVER_DATA passed in.
 * newInstance puts the slot number and data into the fragment arguments and sets the listener on
 * the instance. onCreateView reads them back and fills the ListView from the "listStaffMaster"
 * array when it is present. The adapter receives this fragment; onReplaceSuccess closes the popup
 * and hands the result to the listener 200 ms later.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.array_list_view.ReplaceStaffListViewAdapter;
import com.cytanor.network.server_query.SERVER_DATA;

public class DialogFragmentReplaceStaff extends DialogFragmentBasedServerData {

    public interface OnReplaceStaffListener {
        void onReplaceStaffSuccess( SERVER_DATA replaceStaff );
    }

    private OnReplaceStaffListener onReplaceStaffListener = null;

    public static DialogFragmentReplaceStaff newInstance(int curStaffSlotNo,
                                                         SERVER_DATA serverData,
                                                         OnReplaceStaffListener replaceStaffListener ) {
        DialogFragmentReplaceStaff f = new DialogFragmentReplaceStaff();

        Bundle args = new Bundle();
        args.putInt("curStaffSlotNo", curStaffSlotNo );
        args.putSerializable("serverData", serverData );
        f.setArguments(args);
        // The listener is kept only on the instance, not in the arguments. A fragment rebuilt from
        // its arguments alone therefore has no listener, and onReplaceSuccess then reports
        // nothing.
        f.setOnReplaceStaffListener( replaceStaffListener );

        return f;
    }

    public void setOnReplaceStaffListener( OnReplaceStaffListener replaceStaffListener ) {
        onReplaceStaffListener = replaceStaffListener;
    }

    ReplaceStaffListViewAdapter adapter;
    ListView listView;
    /**
     * Read from the arguments in onCreateView; it stays 0 until then.
     */
    public int curStaffSlotNo;
    SERVER_DATA serverData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( R.layout.popup_staff_replace, container, false );

        listView = (ListView) view.findViewById( R.id.listViewReplaceStaff );

        Bundle bundle = getArguments();
        this.curStaffSlotNo = bundle.getInt( "curStaffSlotNo" );

        // This must not be null, because the containsKey call below dereferences it.
        serverData = (SERVER_DATA)bundle.getSerializable( "serverData" );

        ImageView close = (ImageView)view.findViewById( R.id.close );
        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {

                GlobalApplication.playEffect( 1 );

                dismiss();
            }
        } );

        // Without a "listStaffMaster" entry no adapter is set and the list shows empty.
        if( serverData.mapDataArraySub.containsKey( "listStaffMaster" ) ) {

            adapter = new ReplaceStaffListViewAdapter( getActivity(), R.layout.custom_list_item_club_staff,
                                                                                        serverData.mapDataArraySub.get( "listStaffMaster" ), this );
            listView.setAdapter( adapter );
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dismisses first, then delays the listener call by 200 ms. The null check sits inside the
     * runnable, so whatever listener is set at that moment is the one used.
     */
    public void onReplaceSuccess( final SERVER_DATA replaceStaff ) {

        dismiss();

        Handler handler = new Handler();
        handler.postDelayed( new Runnable() {
            @Override
            public void run() {
                if( onReplaceStaffListener != null ) {
                    onReplaceStaffListener.onReplaceStaffSuccess( replaceStaff );
                }
            }
        }, 200 );
    }
}
