/*
 * Shows a fullscreen popup for a sponsor built from a SERVER_DATA record: its name, its detail
 * text and a picture fetched from the web. The keys and view ids below go to setTextView and
 * setImageView from DialogFragmentBasedServerData, and the views are then read back from
 * mapTextView and mapImageView by those same keys. The record travels as a Serializable argument
 * and is read back in onCreateView.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityImage;
import com.cytanor.network.server_query.SERVER_DATA;

public class DialogFragmentInfoSponsors extends DialogFragmentBasedServerData {

    SERVER_DATA serverData;

    /**
     * Listed in the same order as resIdsTextView, so each key sits at the index of its view id.
     */
    public String[] keysTextView = {
            "staffName",
            "staffDetail",
    };

    public int[] resIdsTextView = {
            R.id.staffName,
            R.id.staffDetail,
    };

    /**
     * Paired by index with resIdsImageView; the key is the one later used with mapImageView.
     */
    public String[] keysImageView = {
            "sponsorPic",
    };

    public int[] resIdsImageView = {
            R.id.sponsorPic,
    };

    /**
     * Stores the record in the arguments as a Serializable.
     */
    public static DialogFragmentInfoSponsors newInatance(SERVER_DATA serverData) {
        DialogFragmentInfoSponsors f = new DialogFragmentInfoSponsors();

        Bundle args = new Bundle();
        args.putSerializable("serverData", serverData);

        f.setArguments(args);

        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_club_sponsor_info, container, false);

        // These calls must run before the mapTextView and mapImageView lookups below, which find
        // views by these keys.
        setTextView(view, keysTextView, resIdsTextView);
        setImageView(view, keysImageView, resIdsImageView);

        serverData = (SERVER_DATA) getArguments().getSerializable("serverData");

        mapTextView.get("staffName").setText(serverData.getString("staffName"));
        String staffDetailStr = serverData.getString("staffDetail");
        mapTextView.get("staffDetail").setText(UtilityImage.getMoneyGoldImageText(getActivity(), staffDetailStr));

        try {
            GlobalApplication globalApplication = GlobalApplication.getGlobalApplicationContext();
            // For example, staffPic "s7" gives webUrl + "/images/staff/s7.png".
            String imgUrl = globalApplication.webUrl + "/images/staff/";
            imgUrl += serverData.getString("staffPic");
            imgUrl += ".png";

            // sponsor_blank stays in the view until the download finishes.
            Glide.with(getActivity())
                    .load(imgUrl)
                    .placeholder(R.drawable.sponsor_blank)
                    .into(mapImageView.get("sponsorPic"));
        } catch (Exception e) {
            // A failure while building the URL or starting the load is printed; the text views are
            // already filled by then.
            e.printStackTrace();
        }

        ImageView close = (ImageView) view.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        Log.d(getActivity().getLocalClassName(), "---------------------------------------------");
        Log.d(getActivity().getLocalClassName(), "Dialog Sponsors OnCreate");

        return view;
    }
}
