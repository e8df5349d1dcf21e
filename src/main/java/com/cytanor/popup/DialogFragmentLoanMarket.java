/*
 * Shows a popup offering to rent a player from another user's club, filled from a SERVER_DATA held
 * in the arguments bundle that carries a "player" sub-record plus club-level fields such as
 * balance, clubName, emblem parts and friendUserno. onCreateView binds views through the base
 * class's key and id arrays, fills them, and wires the listeners. Sign sends a rent query and
 * tapping the emblem sends a club query; both answer through QuerySuccess, which tells them apart
 * by URL. The listener and parent fragment are plain fields set by newInstance and are not kept in
 * the bundle.
 */
package com.cytanor.popup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryPlayerRentPlayer;
import com.cytanor.network.server_query.SERVER_DATA;

public class DialogFragmentLoanMarket extends DialogFragmentBasedServerData {
    /**
     * Both queries are created in onCreateView with this fragment as their owner; QuerySuccess
     * reads their getUrl and serverData.
     */
    QueryPlayerRentPlayer queryRentPlayer;
    QueryClubGetClub clubQuery;
    SERVER_DATA serverData;

    /**
     * May stay null; QuerySuccess checks it before calling.
     */
    private OnDecideLoanListener onDecideLoanListener = null;
    private Fragment parentFrag = null;

    /**
     * Only serverData goes into the bundle, so only it survives recreation; the parent fragment
     * and listener are set on this instance alone.
     */
    public static DialogFragmentLoanMarket newInstance(Fragment parentFrag, SERVER_DATA serverData, OnDecideLoanListener onDecideLoanListener) {
        DialogFragmentLoanMarket f = new DialogFragmentLoanMarket();

        Bundle args = new Bundle();
        args.putSerializable("serverData", serverData);
        f.setArguments(args);

        f.setParentFragment(parentFrag);
        f.setOnDecideLoanListener(onDecideLoanListener);

        return f;
    }

    public void setOnDecideLoanListener(OnDecideLoanListener onDecideLoanListener) {
        this.onDecideLoanListener = onDecideLoanListener;
    }

    public void setParentFragment(Fragment parentFrag) {
        this.parentFrag = parentFrag;
    }

    /**
     * Receives the "player" sub-record, not the whole serverData passed to newInstance.
     */
    public interface OnDecideLoanListener {
        public void onDecideLoanSuccess(SERVER_DATA serverData);
    }

    /**
     * Parallel to resIdsTextView: the key at index i names the view with the id at index i in
     * mapTextView, so both arrays must keep the same length and order, as must the image and
     * layout pairs below.
     */
    String[] keysTextView = {"staffName", "strBalance", "transferFee", "textCancel", "textSign", "skillName1", "skillName2", "skillName3", "skillValue1", "skillValue2", "skillValue3", "oldClubName1", "oldClubName2", "oldClubName3", "otherClubName"};
    int[] resIdsTextView = {R.id.staffName, R.id.strBalance, R.id.transferFee, R.id.textCancel, R.id.textSign, R.id.skillName1, R.id.skillName2, R.id.skillName3, R.id.skillValue1, R.id.skillValue2, R.id.skillValue3, R.id.oldClubName1, R.id.oldClubName2, R.id.oldClubName3, R.id.otherClubName};

    String[] keysImageView = {"playerPic", "countryPic", "emblemPic"};
    int[] resIdsImageView = {R.id.playerPic, R.id.countryPic, R.id.emblemPic};

    String[] keysRelativeLayout = {"rlStrongPoint", "rlExClub"};
    int[] resIdsRelativeLayout = {R.id.rlStrongPoint, R.id.rlExClub};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_player_loan, container, false);
        this.setTextView(view, keysTextView, resIdsTextView);
        this.setImageView(view, keysImageView, resIdsImageView);
        this.setRelativeLayout(view, keysRelativeLayout, resIdsRelativeLayout);

        // Read after binding but before any field is filled; the "player" sub-record fetched below
        // must be present.
        serverData = (SERVER_DATA) getArguments().getSerializable("serverData");

        queryRentPlayer = new QueryPlayerRentPlayer(this);
        clubQuery = new QueryClubGetClub(this);

        SERVER_DATA playerData = serverData.mapDataSub.get("player");

        String countryCode = playerData.getString("country");
        String strCountry = UtilityAndroid.getLocalCountryNameForCode(getActivity(), countryCode);
        // The age template is appended to the country name, and the placeholder character in it is
        // then replaced with the player's age.
        strCountry += ", " + getResources().getString(R.string.str_PlayerAge);
        String replaceCountry = strCountry.replace("\u24a9", playerData.getString("age"));

        // Text of 18 or more characters is shrunk to size 9 to fit; at 17 characters it stays at
        // 12.
        if (replaceCountry.length() >= 18) {
            mapTextView.get("staffName").setTextSize(9);
        } else {
            mapTextView.get("staffName").setTextSize(12);
        }

        mapTextView.get("staffName").setText(replaceCountry);

        // The rental price comes from the player record, while the balance comes from the outer
        // data.
        mapTextView.get("transferFee").setText(UtilityString.getShortNumberFormat(playerData.getLong("rentalPrice")));
        mapTextView.get("strBalance").setText(UtilityString.getShortNumberFormat(serverData.getLong("balance")));

        mapTextView.get("skillName1").setText(playerData.getString("skillName1"));
        mapTextView.get("skillName2").setText(playerData.getString("skillName2"));
        mapTextView.get("skillName3").setText(playerData.getString("skillName3"));
        mapTextView.get("skillValue1").setText(playerData.getString("skillValue1"));
        mapTextView.get("skillValue2").setText(playerData.getString("skillValue2"));
        mapTextView.get("skillValue3").setText(playerData.getString("skillValue3"));

        mapTextView.get("oldClubName1").setText(playerData.getString("oldClubName1"));
        mapTextView.get("oldClubName2").setText(playerData.getString("oldClubName2"));
        mapTextView.get("oldClubName3").setText(playerData.getString("oldClubName3"));

        mapTextView.get("otherClubName").setText(serverData.getString("clubName"));

        // Country
        int countryID = this.getResources().getIdentifier(String.format("icon_country_%s", countryCode.toLowerCase()), "drawable", this.getActivity().getPackageName());
        mapImageView.get("countryPic").setImageResource(countryID);

        // Club Emblem
        Drawable myEmblem = UtilityImage.GetEmblemImage(getActivity(), serverData.getInt("emblem1"), serverData.getInt("emblem2"), serverData.getInt("emblem3"), serverData.getInt("emblem1Color"), serverData.getInt("emblem2Color"), serverData.getInt("emblem3Color"));
        mapImageView.get("emblemPic").setImageDrawable(myEmblem);
        mapImageView.get("emblemPic").setOnClickListener(onClickEmblemListener);

        // The instance is not kept; the constructor is given the target view, the picture name and
        // the crop rectangle.
        new PlayerImage(getActivity(), mapImageView.get("playerPic"), playerData.getString("playerPic"), Define.PLAYER_CROP_RECT);

        // close button
        ImageView close = (ImageView) view.findViewById(R.id.close);
        // The close icon and the cancel text behave the same way: play effect 1 and dismiss.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                DialogFragmentLoanMarket.this.dismiss();
            }
        });

        mapTextView.get("textCancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalApplication.playEffect(1);
                DialogFragmentLoanMarket.this.dismiss();
            }
        });

        // Signing does not dismiss the dialog by itself; dismissal follows only a successful rent
        // response in QuerySuccess.
        mapTextView.get("textSign").setOnClickListener(onClickSignListener);

        mapRelativeLayout.get("rlStrongPoint").setOnClickListener(onClickStrongPointListener);
        mapRelativeLayout.get("rlExClub").setOnClickListener(onClickExClubListener);

        return view;
    }

    private View.OnClickListener onClickSignListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GlobalApplication.playEffect(8);

            // The rent query takes the owner's user number first, then the player number.
            int playerno = serverData.mapDataSub.get("player").getInt("playerno");
            int friendUserno = serverData.getInt("friendUserno");
            queryRentPlayer.Query(friendUserno, playerno);
        }
    };

    /**
     * The strong-point and ex-club panels swap: tapping whichever is visible hides it and shows
     * the other.
     */
    private View.OnClickListener onClickStrongPointListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapRelativeLayout.get("rlStrongPoint").setVisibility(View.INVISIBLE);
            mapRelativeLayout.get("rlExClub").setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener onClickExClubListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mapRelativeLayout.get("rlStrongPoint").setVisibility(View.VISIBLE);
            mapRelativeLayout.get("rlExClub").setVisibility(View.INVISIBLE);
        }
    };

    private View.OnClickListener onClickEmblemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int friendUserno = serverData.getInt("friendUserno");

            // The club query is sent only for a positive user number that is not the current
            // user's own; otherwise the tap does nothing and plays no sound.
            if (friendUserno > 0 && GlobalApplication.getMyUserno() != friendUserno) {
                GlobalApplication.playEffect(1);
                DialogFragmentLoanMarket.this.clubQuery.Query(friendUserno);
            }
        }
    };

    @Override
    public void QuerySuccess(String url) {
        // The rent query is matched first; a URL matching neither query is ignored.
        if (queryRentPlayer.getUrl().equals(url)) {
            ActivityGameScreen gameActivity = ActivityGameScreen.activityGameScreen;
            // The new money total comes from the rent response and is set through the static game
            // screen reference.
            gameActivity.setMoney(queryRentPlayer.serverData.getLong("currMoney"));

            if (onDecideLoanListener != null) {
                SERVER_DATA playerData = serverData.mapDataSub.get("player");
                onDecideLoanListener.onDecideLoanSuccess(playerData);
            }

            dismiss();

        } else if(clubQuery.getUrl().equals(url)) {
            int clubNo = serverData.getInt("friendUserno");
            // The owner's user number is stored as a string under "userno" in the club response
            // before it is passed to the friend-club dialog.
            clubQuery.serverData.mapData.put("userno", "" + clubNo);
            DialogFragmentFriendClub dialogFriendClub = DialogFragmentFriendClub.newInstance(false, clubQuery.serverData);
            // Shown through the parent fragment's manager, or this dialog's own manager when no
            // parent fragment is set (for example after recreation).
            dialogFriendClub.show(this.parentFrag != null ? this.parentFrag.getFragmentManager() : getFragmentManager(), "dialog");
        }
    }
}
