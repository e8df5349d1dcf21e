/*
 * Shows a fullscreen popup that describes one staff member: level, name, detail text and a player
 * picture. The factory stores the four values in the arguments, onCreate copies them into fields
 * and sets the frameless style, and onCreateView fills the views and wires the close button.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityImage;
import com.cytanor.define.Define;

public class DialogFragmentInfoStaff extends DialogFragment {

    /**
     * Set in onCreateView from the global context; a failure there is only printed.
     */
    GlobalApplication globalApplication;

    int staffLevel;
    String staffName;
    String staffPic;
    String staffDetail;

    private TextView staffLevelText;
    private TextView staffNameText;
    private TextView staffDetailText;

    private ImageView staffPicView;

    /**
     * Values go into the arguments bundle so they are available again if the fragment is
     * recreated.
     */
    public static DialogFragmentInfoStaff newInstance(int staffLevel, String staffName, String staffPic, String staffDetail) {
        DialogFragmentInfoStaff f = new DialogFragmentInfoStaff();

        Bundle args = new Bundle();
        args.putInt("staffLevel", staffLevel);
        args.putString("staffName", staffName);
        args.putString("staffPic", staffPic);
        args.putString("staffDetail", staffDetail);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set before the dialog is created, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        staffLevel = getArguments().getInt("staffLevel");
        staffName = getArguments().getString("staffName");
        staffPic = getArguments().getString("staffPic");
        staffDetail = getArguments().getString("staffDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Repeats the frameless translucent fullscreen style set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = inflater.inflate(R.layout.fragment_club_staff_info, container, false);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        staffLevelText = (TextView) v.findViewById(R.id.staffLevel);
        staffNameText = (TextView) v.findViewById(R.id.staffName);
        staffDetailText = (TextView) v.findViewById(R.id.staffDetail);

        // The level is shown as a plain number, so 12 becomes "12".
        staffLevelText.setText(Integer.toString(staffLevel));
        staffNameText.setText(staffName);
        // The detail string is passed through UtilityImage.getMoneyGoldImageText before display,
        // as in the facility popup.
        staffDetailText.setText(UtilityImage.getMoneyGoldImageText(getActivity(), staffDetail));

        staffPicView = (ImageView) v.findViewById(R.id.staffPic);
        // The PlayerImage is created only for its effect on staffPicView, given staffPic and the
        // crop rect Define.PLAYER_CROP_RECT. The object itself is not kept.
        new PlayerImage(getActivity(), staffPicView,
                staffPic,
                Define.PLAYER_CROP_RECT);

        View closeView = v.findViewById(R.id.close);
        // Close only dismisses the popup; nothing is passed back to the caller.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }

}
