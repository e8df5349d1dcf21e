/*
 * Shows a list of club or user trophies two per row, each row holding a left and a right slot. The
 * constructor registers the view keys and resource ids, and getView builds or reuses a
 * CustomHolder keyed by those names. The position-taking customSetting maps row p to data indices
 * 2p and 2p+1, and displayTrophy fills or hides each slot. Clicking a trophy updates the shared
 * selectedTrophy and calls notifyDataSetChanged, so every visible row is rebound and only the
 * selected trophy shows its league name.
 */
package com.cytanor.adapter.array_list_view;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.LeagueType;
import com.cytanor.network.server_query.SERVER_DATA;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Club/User Trophy ListView Adapter
 */

public class ClubTrophyListViewAdapter extends ServerDataArrayListViewAdapter {
    private static final String TAG = ClubTrophyListViewAdapter.class.getName();
    /**
     * getCount never returns fewer rows than this, so an empty or null list still produces two
     * rows whose slots displayTrophy hides.
     */
    private static final int MIN_LISTVIEW_ITEM_COUNT = 2;

    SERVER_DATA selectedServerData;
    /**
     * Data index, not row index, of the trophy whose league name is shown, with -1 meaning none;
     * the click listeners write it and displayTrophy reads it.
     */
    int selectedTrophy = -1;

    GlobalApplication globalApplication;

    /**
     * The key and id arrays are parallel: the n-th key names the view with the n-th id, so their
     * order must match, and the "1"/"2" suffixes must match the names displayTrophy builds from
     * its index argument.
     */
    String [] keysTextView = {"seasonName1", "leagueName1", "seasonName2", "leagueName2"};
    Integer [] resIdsTextView = {R.id.seasonName1, R.id.leagueName1, R.id.seasonName2, R.id.leagueName2};
    String [] keysImageView = {"trophyPic1", "trophyPic2"};
    Integer [] resIdsImageView = {R.id.trophyPic1, R.id.trophyPic2};
    String [] keysRelativeLayout = {"trophy1", "trophy2"};
    Integer [] resIdsRelativeLayout = {R.id.trophy1, R.id.trophy2};


    public ClubTrophyListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> objects) {
        super(activity, resource, objects);
        this.activity = activity;

        inflateLayoutResId = R.layout.custom_list_item_club_trophy;

        // Copies each key/id pair into the lists that the CustomHolder setup in getView reads when
        // it inflates a new row.
        Collections.addAll(arrayListKeysTextView, keysTextView);
        Collections.addAll(arrayListResIdsTextView, resIdsTextView);

        Collections.addAll(arrayListKeysImageView, keysImageView);
        Collections.addAll(arrayListResIdsImageView, resIdsImageView);

        Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
        Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomHolder customHolder;
        try {
            // A recycled view is reused only when its tag is a CustomHolder; otherwise a new row
            // is inflated and its views are looked up once and stored on the tag.
            if (convertView != null && convertView.getTag() instanceof CustomHolder) {
                customHolder = (CustomHolder) convertView.getTag();
            } else {
                convertView = layoutInflater.inflate(inflateLayoutResId, parent, false);

                customHolder = new CustomHolder();
                customHolder.setTextView(convertView, arrayListKeysTextView, arrayListResIdsTextView);
                customHolder.setImageView(convertView, arrayListKeysImageView,arrayListResIdsImageView);
                customHolder.setRelativeLayout(convertView, arrayListKeysRelativeLayout, arrayListResIdsRelativeLayout);
                convertView.setTag(customHolder); // View's Tag 에 ViewHolder를 넣어둠
            }

            /*
            * customSetting 을 세 가지 형태로 모두 호출한다.
            * 이 클래스에서는 position 을 받는 customSetting() 만 override 한다.
             */
            customSetting(customHolder);
            // All three customSetting overloads are called, so a subclass can hook into whichever
            // one it needs.
            customSetting(customHolder, convertView, parent);
            customSetting(customHolder, convertView, parent, position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
        }
        return convertView;
    }

    /*
    * itemView 가 view 에 보여지는 순간에 itemView가 사용하는 UI들에 대한 초기설정들을 해주는 함수.
    * 한 행에 왼쪽/오른쪽 두 개의 trophy 를 표시한다.
     */
    @Override
    public void customSetting(CustomHolder customHolder, View convertView, ViewGroup parent, int position) {
        // The listeners are shared across rows and hold no position, so rebinding them on a
        // recycled view is harmless; each listener works out its row when clicked.
        customHolder.mapImageView.get("trophyPic1").setOnClickListener(onClickLeftTrophy);
        customHolder.mapTextView.get("seasonName1").setOnClickListener(onClickLeftTrophy);
        customHolder.mapTextView.get("leagueName1").setOnClickListener(onClickLeftTrophy);
        customHolder.mapImageView.get("trophyPic2").setOnClickListener(onClickRightTrophy);
        customHolder.mapTextView.get("seasonName2").setOnClickListener(onClickRightTrophy);
        customHolder.mapTextView.get("leagueName2").setOnClickListener(onClickRightTrophy);

        // Row p covers indices 2p and 2p+1, so row 2 covers 4 and 5; with 5 items, index 5 equals
        // size, giving a null right trophy and a hidden right slot.
        int leftIndex = position*2;
        int rightIndex = position*2+1;
        SERVER_DATA leftTrophy = null;
        if(arrayList != null && leftIndex < arrayList.size()) {
            leftTrophy = arrayList.get(leftIndex);
        }
        SERVER_DATA rightTrophy = null;
        if(arrayList != null && rightIndex < arrayList.size()) {
            rightTrophy = arrayList.get(rightIndex);
        }

        displayTrophy(leftTrophy, customHolder, 1, leftIndex);
        displayTrophy(rightTrophy, customHolder, 2, rightIndex);
    }

    // 한 행에 두 개씩 표시하므로 행 수는 데이터 수의 절반(올림)이며 최소 행 수를 보장한다.
    @Override
    public int getCount() {
        int count = 0;
        if(arrayList != null)
            count = (int)Math.ceil(arrayList.size()/(double)2);
        // With 5 items, ceil(2.5) gives 3 rows; 1 item gives 1, raised to 2; a null list gives 0,
        // also raised to 2.
        count = Math.max(count, MIN_LISTVIEW_ITEM_COUNT);

        return count;
    }

    private View.OnClickListener onClickLeftTrophy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Converts the clicked child's row position into the left slot's data index 2p.
            int position = UtilityAndroid.findListViewPosition(v);

            // Clicking the selected trophy again clears the selection, and clicking another one
            // moves it, so at most one league name is shown at a time.
            if(selectedTrophy == position*2) selectedTrophy = -1;
            else selectedTrophy = position*2;

            // Rebinds the visible rows so that displayTrophy applies the new selection to both the
            // old and the new trophy.
            notifyDataSetChanged();

            // play click sound
            GlobalApplication.playEffect(1);
        }
    };

    private View.OnClickListener onClickRightTrophy = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = UtilityAndroid.findListViewPosition(v);

            // Same toggle as the left listener, but on the odd index 2p+1.
            if(selectedTrophy == position*2+1) selectedTrophy = -1;
            else selectedTrophy = position*2+1;

            notifyDataSetChanged();

            // play click sound
            GlobalApplication.playEffect(1);
        }
    };

    // index 에 해당하는 리스트View Trophy 의 내용과 이미지를 설정해준다.
    // customSetting 에서 명시적으로 불려진다.
    void displayTrophy(SERVER_DATA server_data, CustomHolder customHolder, int index, int currentIndex) {
        if(server_data == null) {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the other trophy keeps
            // its place in the row.
            customHolder.mapRelativeLayout.get("trophy"+index).setVisibility(View.INVISIBLE);
            return;
        }

        // Visibility has to be reset to VISIBLE because a recycled row may have had this slot
        // hidden for a past-the-end index.
        customHolder.mapRelativeLayout.get("trophy"+index).setVisibility(View.VISIBLE);

        // setup title for season and league
        customHolder.mapTextView.get("seasonName"+index).setText(server_data.getString("seasonName"));
        customHolder.mapTextView.get("leagueName"+index).setText(server_data.getString("leagueName"));

        // currentIndex is the data index, so it matches selectedTrophy directly, whatever row the
        // trophy sits in.
        if(currentIndex == this.selectedTrophy)
            customHolder.mapTextView.get("leagueName"+index).setVisibility(View.VISIBLE);
        else
            customHolder.mapTextView.get("leagueName"+index).setVisibility(View.INVISIBLE);

        // set up Trophy Image
        LeagueType enumLeagueType = LeagueType.forValue(server_data.getInt("leagueType"));
        // The image suffix counts down from 6; for example, a league trophy at leagueLevel 2 gives
        // "trophy_b_d4".
        int leagueLevel = 6-server_data.getInt("leagueLevel");
        String imageStr = "";
        if(enumLeagueType == LeagueType.LeagueType_League) imageStr = String.format("trophy_b_d%d", leagueLevel);
        else if(enumLeagueType == LeagueType.LeagueType_Cup) imageStr = String.format("trophy_b_cupd%d", leagueLevel);
        else if(enumLeagueType == LeagueType.LeagueType_ChampsLeague) imageStr = String.format("trophy_b_champs%d", leagueLevel);
        else if(enumLeagueType == LeagueType.LeagueType_InterLeague) imageStr = String.format("trophy_b_inter%d", leagueLevel);
        else if(enumLeagueType == LeagueType.LeagueType_SuperCup) imageStr = "trophy_b_maestro";
        // Looks up the drawable by name in the app's own package, so a drawable with exactly that
        // built name has to exist.
        int imageResID = resources.getIdentifier(imageStr , "drawable", activity.getPackageName());

        // set images
        customHolder.mapImageView.get("trophyPic"+index).setImageResource(imageResID);
    }
}
