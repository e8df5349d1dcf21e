/*
 * Shows a fullscreen popup that describes one club facility: its level, name, type label, detail
 * text and picture. The factory puts the five values into the arguments, onCreate copies them to
 * fields, and onCreateView fills the views and wires the close button, which only dismisses.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.ClubFacility;

public class DialogFragmentInfoFacility extends DialogFragment {

    /**
     * Application object used as the Glide context; it is set in onCreateView, and a failure there
     * is only printed.
     */
    GlobalApplication globalApplication;

    int staffLevel;
    String staffName;
    int staffType;
    String staffPic;
    String staffDetail;

    private TextView staffLevelText;
    private TextView staffNameText;
    private TextView staffTypeText;
    private TextView staffDetailText;

    private ImageView staffPicView;

    /**
     * Packs the values into the arguments so they are available again if the system recreates the
     * fragment.
     */
    public static DialogFragmentInfoFacility newInstance(int staffLevel, String staffName, int staffType, String staffPic, String staffDetail) {
        DialogFragmentInfoFacility f = new DialogFragmentInfoFacility();

        Bundle args = new Bundle();
        args.putInt("staffLevel", staffLevel);
        args.putString("staffName", staffName);
        args.putInt("staffType", staffType);
        args.putString("staffPic", staffPic);
        args.putString("staffDetail", staffDetail);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless translucent fullscreen style, set here before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        staffLevel = getArguments().getInt("staffLevel");
        staffName = getArguments().getString("staffName");
        staffType = getArguments().getInt("staffType");
        staffPic = getArguments().getString("staffPic");
        staffDetail = getArguments().getString("staffDetail");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        View v = inflater.inflate(R.layout.fragment_club_facility_info, container, false);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        staffLevelText = (TextView) v.findViewById(R.id.staffLevel);
        staffNameText = (TextView) v.findViewById(R.id.staffName);
        staffTypeText = (TextView) v.findViewById(R.id.staffType);
        staffDetailText = (TextView) v.findViewById(R.id.staffDetail);

        // The level is shown as a plain integer, so 3 becomes "3".
        staffLevelText.setText(Integer.toString(staffLevel));
        staffNameText.setText(staffName);
        // The type int is turned into a label through the resources, and a trailing space is
        // appended.
        staffTypeText.setText(ClubFacility.getStringFromType(getResources(), staffType) + " ");
        staffDetailText.setText(UtilityImage.getMoneyGoldImageText(getActivity(), staffDetail));

        staffPicView = (ImageView) v.findViewById(R.id.staffPic);

        // The picture is looked up by name among the drawables, so staffPic "a1" gives
        // event_facility_a1. getIdentifier returns 0 when no such drawable exists.
        int resImageID = getResources().getIdentifier(String.format("event_facility_%s", staffPic), "drawable", getActivity().getPackageName());
        // Glide loads the resource id into the image view, tied to the application object rather
        // than the activity.
        Glide.with(globalApplication).load(resImageID).into(staffPicView);

        View closeView = v.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
}
