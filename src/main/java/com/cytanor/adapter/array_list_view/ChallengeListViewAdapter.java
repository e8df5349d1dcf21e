/*
 * Renders one row per challenge round and starts challenge matches from those rows. getView shows
 * rounds up to lastClearedRound + 1 as open and later rounds as locked. An open row shows either
 * the played result with a rematch button or a match button, plus up to ten emblems from the
 * "roundUser" list. The compare button opens a pre-match preview without a server call. The match
 * button calls requestMatch directly, and the rematch button does so only after the user confirms
 * in a dialog. requestMatch records the row in selectedServerData and posts a create-game request,
 * and the success callback launches GameActivity with that row as the home side and the player's
 * club as the away side.
 */
package com.cytanor.adapter.array_list_view;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.login.widget.ProfilePictureView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.GooglePlayServiceMgr;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPreMatch;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnOKClickListener so the adapter itself can be passed as the listener of the rematch
 * confirmation dialog.
 */
public class ChallengeListViewAdapter extends BaseAdapter implements DialogFragmentBasic.OnOKClickListener {
    private FragmentActivity activity = null;
    private ArrayList<SERVER_DATA> challengeArray;
    private Fragment fragment;
    /**
     * Row last acted on, written by the compare click and by requestMatch. showPreMatchPopup, the
     * HTTP callback and setResultCreate read it later, so they use whichever row was selected most
     * recently.
     */
    private SERVER_DATA selectedServerData;
    /**
     * Position saved by the rematch click and read in onDialogOKClick once the user confirms.
     */
    private int selectedIndex;
    /**
     * Lets the anonymous click listeners pass the adapter as a listener, since `this` inside them
     * is the listener object.
     */
    private ChallengeListViewAdapter adapter = this;
    /**
     * Rows whose 1-based round is above lastClearedRound + 1 are locked. For example, with 2
     * rounds cleared, R1 to R3 are open and R4 onward are locked.
     */
    int lastClearedRound = 0;
    /**
     * A single spinner is shown by requestConnectionCreateGame and dismissed on each of the three
     * callback paths.
     */
    private KProgressHUD hud;

    public ChallengeListViewAdapter(Fragment fragment, ArrayList<SERVER_DATA> challengeList, int lastClearedRound) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.challengeArray = challengeList;
        this.lastClearedRound = lastClearedRound;
        // Needs the fragment to be attached at construction, because the activity taken from it
        // here is also used for inflation and dialogs.
        this.hud = KProgressHUD.create(this.activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.6f);
    }

    @Override
    public int getCount() {
        // A null list is treated as an empty list.
        return (challengeArray == null) ? 0 : challengeArray.size();
    }

    @Override
    public Object getItem(int position) {
        Object obj = challengeArray.get(position);
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Lookups and listeners are set up only when a fresh view is inflated. Recycled views keep
        // their listeners, which is why each click handler finds its row with findListViewPosition
        // at click time instead of capturing a position.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.custom_list_item_challenge, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.topLineBox = (RelativeLayout) convertView.findViewById(R.id.topLine);
            viewHolder.opponentRelative = (RelativeLayout) convertView.findViewById(R.id.opponent_box);
            viewHolder.roundTextView = (TextView) convertView.findViewById(R.id.roundno);
            viewHolder.emblemImageView = (ImageView) convertView.findViewById(R.id.emblemImage);
            viewHolder.clubNameTextView = (TextView) convertView.findViewById(R.id.clubName);
            viewHolder.matchTextView = (TextView) convertView.findViewById(R.id.matchText);
            viewHolder.matchRelative = (RelativeLayout) convertView.findViewById(R.id.match_box);
            viewHolder.compareImageView = (ImageView) convertView.findViewById(R.id.compareImgView);
            viewHolder.resultTextView = (TextView) convertView.findViewById(R.id.resultText);
            viewHolder.scoreTextView = (TextView) convertView.findViewById(R.id.scoreText);
            viewHolder.resultRelative = (RelativeLayout) convertView.findViewById(R.id.result_box);
            viewHolder.rematchImageView = (ImageView) convertView.findViewById(R.id.rematchImgView);
            viewHolder.lockImageView = (ImageView) convertView.findViewById(R.id.lockImgView);
            viewHolder.userBox = (RelativeLayout) convertView.findViewById(R.id.userBox);
            viewHolder.moreUserTextView = (TextView) convertView.findViewById(R.id.moreUser);
            viewHolder.userEmblem[0] = (ImageView) convertView.findViewById(R.id.club1);
            viewHolder.userEmblem[1] = (ImageView) convertView.findViewById(R.id.club2);
            viewHolder.userEmblem[2] = (ImageView) convertView.findViewById(R.id.club3);
            viewHolder.userEmblem[3] = (ImageView) convertView.findViewById(R.id.club4);
            viewHolder.userEmblem[4] = (ImageView) convertView.findViewById(R.id.club5);
            viewHolder.userEmblem[5] = (ImageView) convertView.findViewById(R.id.club6);
            viewHolder.userEmblem[6] = (ImageView) convertView.findViewById(R.id.club7);
            viewHolder.userEmblem[7] = (ImageView) convertView.findViewById(R.id.club8);
            viewHolder.userEmblem[8] = (ImageView) convertView.findViewById(R.id.club9);
            viewHolder.userEmblem[9] = (ImageView) convertView.findViewById(R.id.club10);

            viewHolder.matchRelative.setOnClickListener(onClickStartMatch);
            viewHolder.compareImageView.setOnClickListener(onClickCompare);
            viewHolder.rematchImageView.setOnClickListener(onClickStartRematch);

            // The match label is the same for every row, so it is set once per inflated view.
            viewHolder.matchTextView.setText(R.string.str_MATCH);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clears the emblem before the row is rebound, so a reused view cannot briefly show
            // the club emblem of the row it last displayed.
            viewHolder.emblemImageView.setImageDrawable(null);
        }

        // Rounds are 1-based: position 0 is shown as "R1".
        int round = position + 1;
        SERVER_DATA infoData = challengeArray.get(position);

        // Only the first row shows the top divider.
        if (position == 0) {
            viewHolder.topLineBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLineBox.setVisibility(View.GONE);
        }
        // A negative goal value marks a round that has not been played yet, so a result is shown
        // only when both goal values are 0 or more.
        int myScore = infoData.getInt("myGoal");
        int otherScore = infoData.getInt("otherGoal");
        viewHolder.roundTextView.setText("R" + round);
        // Locked rows hide the opponent and user boxes, so their result, rematch and emblem views
        // are left untouched.
        if (round > 1 + lastClearedRound) {

            viewHolder.lockImageView.setVisibility(View.VISIBLE);
            viewHolder.opponentRelative.setVisibility(View.GONE);
            viewHolder.userBox.setVisibility(View.GONE);
        } else {
            viewHolder.lockImageView.setVisibility(View.GONE);
            viewHolder.opponentRelative.setVisibility(View.VISIBLE);
            viewHolder.userBox.setVisibility(View.VISIBLE);
            int emblem1 = infoData.getInt("emblem1");
            int emblem2 = infoData.getInt("emblem2");
            int emblem3 = infoData.getInt("emblem3");
            int emblem1Color = infoData.getInt("emblem1Color");
            int emblem2Color = infoData.getInt("emblem2Color");
            int emblem3Color = infoData.getInt("emblem3Color");
            Drawable drawableEmblem = UtilityImage.GetEmblemImage(activity, emblem1, emblem2, emblem3, emblem1Color, emblem2Color, emblem3Color);

            viewHolder.emblemImageView.setImageDrawable(drawableEmblem);
            viewHolder.clubNameTextView.setText(infoData.getString("clubName"));
            boolean showRematch = false;
            // Played round. For example, myGoal 2 and otherGoal 1 give WIN on the green
            // background, and the score text reads "1 − 2".
            if (myScore >= 0 && otherScore >= 0) {
                viewHolder.resultRelative.setVisibility(View.VISIBLE);
                showRematch = true;
                // INVISIBLE rather than GONE keeps the layout size the same whether the row shows
                // the match button or the result.
                viewHolder.matchRelative.setVisibility(View.INVISIBLE);
                int resultStrResId;
                int backgroundResId;
                if (myScore > otherScore) {
                    resultStrResId = R.string.str_WIN;
                    backgroundResId = R.drawable.rect_80ec5e_r5;
                } else if (myScore < otherScore) {
                    resultStrResId = R.string.str_LOSE;
                    backgroundResId = R.drawable.rect_c0c0c0_r5;
                } else {
                    resultStrResId = R.string.str_DRAW;
                    backgroundResId = R.drawable.rect_fcf653_r5;
                }
                viewHolder.resultRelative.setBackgroundResource(backgroundResId);
                viewHolder.resultTextView.setText(resultStrResId);
                // The opponent's goals are shown first, matching the opponent being the home side
                // in the preview and in the match.
                viewHolder.scoreTextView.setText(otherScore + " − " + myScore);
            } else {
                viewHolder.resultRelative.setVisibility(View.INVISIBLE);
                viewHolder.matchRelative.setVisibility(View.VISIBLE);
            }

            if (showRematch) {
                viewHolder.rematchImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rematchImageView.setVisibility(View.INVISIBLE);
            }
            ArrayList<SERVER_DATA> userList = null;
            // The "roundUser" sub-array is optional. Without it userList stays null and all ten
            // emblem slots are hidden.
            if (infoData.mapDataArraySub.containsKey("roundUser"))
                userList = infoData.mapDataArraySub.get("roundUser");
            // Each of the ten slots is set explicitly, shown or hidden, so a recycled view never
            // keeps an emblem left from its previous row.
            for (int i = 0; i < 10; i++) {
                if (userList == null || i >= userList.size()) {
                    viewHolder.userEmblem[i].setVisibility(View.INVISIBLE);
                }
                else
                {
                    SERVER_DATA clubInfo = userList.get(i);
                    Drawable drawableHomeEmblem = UtilityImage.GetEmblemImage(activity, clubInfo.getInt("emblem1"), clubInfo.getInt("emblem2"), clubInfo.getInt("emblem3"), clubInfo.getInt("emblem1Color"), clubInfo.getInt("emblem2Color"), clubInfo.getInt("emblem3Color"));
                    viewHolder.userEmblem[i].setImageDrawable(drawableHomeEmblem);
                    viewHolder.userEmblem[i].setVisibility(View.VISIBLE);
                }
            }
            // Users beyond the ten slots are counted in the text. For example, 13 users fill all
            // ten slots and show "+3".
            if (userList != null && userList.size() > 10) {
                viewHolder.moreUserTextView.setVisibility(View.VISIBLE);
                viewHolder.moreUserTextView.setText(String.format("+%d", userList.size() - 10));
            }
            else
                viewHolder.moreUserTextView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views. It is stored as the row view's tag, and getView reuses it for
     * recycled views.
     */
    private class ViewHolder {
        private RelativeLayout topLineBox;
        private RelativeLayout opponentRelative;
        private TextView roundTextView;
        private ImageView emblemImageView;
        private TextView clubNameTextView;
        private TextView matchTextView;
        private RelativeLayout matchRelative;
        private ImageView compareImageView;
        private TextView resultTextView;
        private TextView scoreTextView;
        private RelativeLayout resultRelative;
        private ImageView rematchImageView;
        private ImageView lockImageView;
        private RelativeLayout userBox;
        /**
         * Ten slots, bound to club1 to club10; the count matches the loop bound and the overflow
         * threshold in getView.
         */
        private ImageView[] userEmblem = new ImageView[10];
        private TextView moreUserTextView;
    }

    /**
     * During the tutorial this click is ignored. Otherwise it selects the tapped row and opens a
     * preview only, without contacting the server.
     */
    private View.OnClickListener onClickCompare = new View.OnClickListener() {
        public void onClick(View v) {
            if (!GlobalApplication.isTutorial()) {
                GlobalApplication.playEffect(1);
                int position = UtilityAndroid.findListViewPosition(v);
                selectedServerData = challengeArray.get(position);
                showPreMatchPopup();
            }
        }
    };

    /**
     * Starts the create-game request for the tapped row right away, without a confirmation step.
     */
    private View.OnClickListener onClickStartMatch = new View.OnClickListener() {
        public void onClick(View v) {
            if (!GlobalApplication.isTutorial()) {
                GlobalApplication.playEffect(1);
                int position = UtilityAndroid.findListViewPosition(v);
                requestMatch(position);
            }
        }
    };

    /**
     * Saves the position and asks for confirmation. The request is sent only from onDialogOKClick;
     * choosing the other option sends nothing.
     */
    private View.OnClickListener onClickStartRematch = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!GlobalApplication.isTutorial()) {
                GlobalApplication.playEffect(1);
                selectedIndex = UtilityAndroid.findListViewPosition(v);
                DialogFragmentBasic.showDecisionAlertMessage(
                        fragment.getActivity(),
                        fragment.getString(R.string.str_Do_you_want_to_play_again),
                        adapter,
                        null);
            }
        }
    };

    /**
     * Takes the player's club from the static ActivityGameScreen.activityGameScreen, so that
     * activity must exist. Any fragment tagged "dialog" is removed first so only one preview is
     * open, and the transaction goes on the back stack so back closes it. The selected opponent is
     * the home side and the player is the away side.
     */
    private void showPreMatchPopup() {
        ActivityGameScreen gameActivity = ActivityGameScreen.activityGameScreen;
        FragmentTransaction ft = gameActivity.getFragmentManager()
                .beginTransaction();

        android.app.Fragment prev = gameActivity.getFragmentManager()
                .findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        boolean isStartGame;
        long gameno;

        int prevHomeGoal = -1;
        int prevAwayGoal = -1;
        String leagueDetail = "";


        int homeUserno = selectedServerData.getInt("userno");
        int awayUserno = GlobalApplication.getMyUserno();

        String homeClubName = selectedServerData.getString("clubName");
        String awayClubName = gameActivity.gameData.clubName;
        String leagueName = fragment.getResources().getString(R.string.str_Challenge);

        int homeColorIndex = gameActivity.gameData.uniformHomeColor;
        int awayColorIndex = gameActivity.gameData.uniformAwayColor;
        int thirdColorIndex = gameActivity.gameData.uniformThirdColor;
        int homeIndex = selectedServerData.getInt("uniformHomeColor");
        // The away kit is picked from the player's home, away and third colours so it fits the
        // opponent's home colour; setResultCreate makes the same choice.
        int awayIndex = UniformColor.getMatchColorIndex(homeIndex, new int[]{
                homeColorIndex,
                awayColorIndex,
                thirdColorIndex
        });
        // Both bundles use the same six emblem keys as SERVER_DATA.
        Bundle homeEmblemBundle = new Bundle();
        Bundle awayEmblemBundle = new Bundle();
        awayEmblemBundle.putInt("emblem1", gameActivity.gameData.emblem1);
        awayEmblemBundle.putInt("emblem2", gameActivity.gameData.emblem2);
        awayEmblemBundle.putInt("emblem3", gameActivity.gameData.emblem3);
        awayEmblemBundle.putInt("emblem1Color", gameActivity.gameData.emblem1Color);
        awayEmblemBundle.putInt("emblem2Color", gameActivity.gameData.emblem2Color);
        awayEmblemBundle.putInt("emblem3Color", gameActivity.gameData.emblem3Color);

        homeEmblemBundle.putInt("emblem1", selectedServerData.getInt("emblem1"));
        homeEmblemBundle.putInt("emblem2", selectedServerData.getInt("emblem2"));
        homeEmblemBundle.putInt("emblem3", selectedServerData.getInt("emblem3"));
        homeEmblemBundle.putInt("emblem1Color", selectedServerData.getInt("emblem1Color"));
        homeEmblemBundle.putInt("emblem2Color", selectedServerData.getInt("emblem2Color"));
        homeEmblemBundle.putInt("emblem3Color", selectedServerData.getInt("emblem3Color"));

        // These values open the pre-match dialog as a preview: no game started, gameno 0, round -1
        // and no previous goals (-1).
        isStartGame = false;
        gameno = 0;
        int leagueType = LeagueType.LeagueType_Challenge.getValue();
        int roundno = -1;
        DialogFragmentPreMatch preMatchFragment = DialogFragmentPreMatch.newInstance(
                isStartGame, gameno, leagueType, leagueName, roundno, leagueDetail, homeClubName, awayClubName,
                homeIndex, awayIndex, homeUserno, awayUserno, prevHomeGoal, prevAwayGoal, 0, 0,
                homeEmblemBundle, awayEmblemBundle, -1
        );
        preMatchFragment.show(ft, "dialog");

    }

    /**
     * Called when the rematch confirmation is accepted; it replays the round at the saved
     * position.
     */
    @Override
    public void onDialogOKClick() {
        requestMatch(selectedIndex);
    }

    /**
     * Sets selectedServerData before sending the request, because the response callback reads that
     * field rather than the request parameters.
     */
    public void requestMatch(int position) {
        selectedServerData = challengeArray.get(position);
        int roundno = selectedServerData.getInt("roundno");
        int userno = selectedServerData.getInt("userno");
        requestConnectionCreateGame(roundno, userno);
    }

    private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {
        @Override
        public void onSuccess(Object response) {
            // The spinner is dismissed before the response is parsed, so it closes even if parsing
            // throws.
            hud.dismiss();
            try {
                JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
                int rc = ((JSONObject) response).getInt("resultCode");
                // Result code 100 means success and launches the game. Any other code shows the
                // server's resultMessage instead.
                if (rc == 100) {
                    setResultCreate(resultData);
                    // The round number is read again from the selected row to label the analytics
                    // event "STAGE_n".
                    int roundno = selectedServerData.getInt("roundno");

                    ToastAnalytics.traceEvent("게임", "챌린지리그", "STAGE_" + roundno, "", 1.0);
                    GooglePlayServiceMgr.getInstance().increaseAchivements("achievementRanked", 1L);
                } else {
                    String resultMessage = ((JSONObject) response).getString("resultMessage");
                    DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage, null, false);
                }
            } catch (JSONException e) {
                // Parse errors are only logged; no message is shown to the user on this path.
                Log.e(ProfilePictureView.TAG, e.getMessage(), e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            hud.dismiss();
            // Shows the message passed with the failure.
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg, null, false);
        }

        @Override
        public void onException(Throwable throwable) {
            hud.dismiss();
            // A thrown exception shows a generic server error string instead of a server message.
            String resultMsg = activity.getResources().getString(R.string.str_Server_Error);
            DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg, null, false);
        }
    };

    /**
     * The authKey is added only if the global application context can be reached; if that lookup
     * throws, the request is sent without it. The spinner is shown after the request is handed to
     * FBMService.
     */
    private void requestConnectionCreateGame(int roundno, int userno) {
        Bundle data = new Bundle();
        try {
            data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data.putInt("roundno", roundno);
        data.putInt("otherUserno", userno);
        String url = FBMService.getRedirectUrl() + "/game/createChallengeGame";
        FBMService.request(url, data, mCallback);
        hud.show();
    }

    /**
     * Returns without launching anything if "challengeGameno" is missing from the response.
     * Otherwise it builds the GameActivity intent with the same home and away sides, kit choice
     * and emblem fields as the preview, and passes the new game number as "matchno".
     */
    private void setResultCreate(JSONObject resultData){
        int gameno;
        try {
            gameno = resultData.getInt("challengeGameno");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), GameActivity.class);
        try {
            intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ActivityGameScreen gameActivity = ActivityGameScreen.activityGameScreen;

        int homeColorIndex = gameActivity.gameData.uniformHomeColor;
        int awayColorIndex = gameActivity.gameData.uniformAwayColor;
        int thirdColorIndex = gameActivity.gameData.uniformThirdColor;
        int homeIndex = selectedServerData.getInt("uniformHomeColor");
        int awayIndex = UniformColor.getMatchColorIndex(homeIndex, new int[]{
                homeColorIndex,
                awayColorIndex,
                thirdColorIndex
        });

        // These are fixed values for challenge matches: no start time, round 0, empty league
        // detail and no previous goals.
        intent.putExtra("startdt", 0L);
        intent.putExtra("leagueType", LeagueType.LeagueType_Challenge.getValue());
        intent.putExtra("leagueName", fragment.getResources().getString(R.string.str_Challenge));
        intent.putExtra("roundno", 0);
        intent.putExtra("leagueDetail", "");
        intent.putExtra("prevHomeGoal", -1);
        intent.putExtra("prevAwayGoal", -1);
        intent.putExtra("matchno", gameno);

        intent.putExtra("homeUserno", selectedServerData.getInt("userno"));
        try {
            // Falls back to away user number 0 if the global context lookup throws.
            intent.putExtra("awayUserno", GlobalApplication.getGlobalApplicationContext().userno);
        } catch (Exception e) {
            intent.putExtra("awayUserno", 0);
        }

        intent.putExtra("homeClubName", selectedServerData.getString("clubName"));
        intent.putExtra("awayClubName", gameActivity.gameData.clubName);
        intent.putExtra("homeUniformColor", homeIndex);
        intent.putExtra("awayUniformColor", awayIndex);

        intent.putExtra("awayEmblem1", gameActivity.gameData.emblem1);
        intent.putExtra("awayEmblem2", gameActivity.gameData.emblem2);
        intent.putExtra("awayEmblem3", gameActivity.gameData.emblem3);
        intent.putExtra("awayEmblem1Color", gameActivity.gameData.emblem1Color);
        intent.putExtra("awayEmblem2Color", gameActivity.gameData.emblem2Color);
        intent.putExtra("awayEmblem3Color", gameActivity.gameData.emblem3Color);

        intent.putExtra("homeEmblem1", selectedServerData.getInt("emblem1"));
        intent.putExtra("homeEmblem2", selectedServerData.getInt("emblem2"));
        intent.putExtra("homeEmblem3", selectedServerData.getInt("emblem3"));
        intent.putExtra("homeEmblem1Color", selectedServerData.getInt("emblem1Color"));
        intent.putExtra("homeEmblem2Color", selectedServerData.getInt("emblem2Color"));
        intent.putExtra("homeEmblem3Color", selectedServerData.getInt("emblem3Color"));

        fragment.startActivity(intent);
    }

}
