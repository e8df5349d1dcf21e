/*
 * Shows an event popup that fetches a list of ad entries through QueryAdListPopup, picks one at
 * random and loads its image with Glide. The query starts when the view is built, and the results
 * arrive in QuerySuccess. The chosen entry's "action" value is stored. OK closes the popup and,
 * after a short delay, asks the game screen to open the shop with that action.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.network.server_query.QueryAdListPopup;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Random;

public class DialogFragmentBuyEvent extends DialogFragmentBasedServerData {

    /**
     * Action code of the chosen entry; it stays 0 until an entry is shown, so OK pressed before
     * that passes 0.
     */
    private int actionType = 0;
    private ImageView imageView;
    private QueryAdListPopup queryAdListPopup;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setStyle(STYLE_NORMAL, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle b) {
        View v = inflater.inflate(R.layout.popup_event_buy, group, false);
        queryAdListPopup = new QueryAdListPopup(this);
        ImageView close = (ImageView)v.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        TextView btnCancel = (TextView)v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView btnOk = (TextView)v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(onClickShortCuts);

        imageView = (ImageView)v.findViewById(R.id.eventImage);
        queryAdListPopup.Query();
        return v;
    }

    @Override
    public void QuerySuccess(String url) {
        // Results for other URLs are ignored; nextInt(count) picks an index from 0 to count-1, so
        // 3 entries give 0, 1 or 2.
        if (queryAdListPopup.getUrl().equals(url)) {
            ArrayList<SERVER_DATA> popupList = queryAdListPopup.serverData.mapDataArraySub.get("data");
            int count = popupList.size();
            Random r = new Random();
            int selPopup = r.nextInt(count);
            showImage(popupList.get(selPopup));

        }

    }

    private void showImage(SERVER_DATA server_data) {
        actionType = server_data.getInt("action");

        Glide.with(getActivity()).load(server_data.getString("image")).into(imageView);
    }

    View.OnClickListener onClickShortCuts = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The popup is dismissed first, and the shop is opened 100 ms later.
            dismiss();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Prefers the static game screen instance and falls back to this fragment's
                    // activity; any exception while opening the shop is swallowed.
                    ActivityGameScreen activityGameScreen = ActivityGameScreen.activityGameScreen;
                    try {
                        if (activityGameScreen == null)
                            activityGameScreen = (ActivityGameScreen) getActivity();
                        if (activityGameScreen != null) {
                            activityGameScreen.startShopPopup(actionType);
                        }
                    } catch (Exception e) {
                    }
                }
            }, 100);

        }
    };
}
