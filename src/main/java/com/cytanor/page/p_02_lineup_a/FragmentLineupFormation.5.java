package com.cytanor.page.p_02_lineup_a;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.define.Define;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLineupSaveChemistry;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

public class FragmentLineupFormation  extends FragmentBaseServerData
        implements DialogFragmentBasedServerData.DismissCallback,
        DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger,
        DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback
{
    public static boolean changedPlayerInfo= false;

    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;

    public RelativeLayout selectedPlayerCardCurr =null;  //선택된 playercard view
    int selectedPlayernoPrevious=-3;

    Resources resources;
    ViewGroup container;
    PlayerCardGridViewAdapter adapter;
    boolean playerViewingModeFlipped;

    DialogFragmentPlayerOverview dialogFragment;
    ActivityGameScreen activityGameScreen;
    DialogFragmentLineupSaveChemistry dialogFragmentLineupSaveChemistry;
    public boolean formationLineupChanged;
    GlobalApplication globalApplication;
    QueryClubSetLineup queryClubSetLineup;
    ArrayList<Integer> arrayListPlayerCostOnFormation;
    ArrayList<Integer> arrayListPlayerSpiritOnFormation;
    ArrayList<Integer> arrayListPlayerChemistryOnFormation;
    TextView teamCostNow;
    TextView teamSpirit;
    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;

    public LinearLayout layoutSubPlayers;

    //formation의 선수들에 따라서 team cost, morale 표시를 해준다.
    public void updateTeamCostSpiritDisplay() {
        int i;

        //팀 총코스트표시
        int totalCost = 0;
        for (i = 0; i < arrayListPlayerCostOnFormation.size(); i++) {
            totalCost += arrayListPlayerCostOnFormation.get(i);
        }
        teamCostNow.setText(Integer.toString(totalCost));

        //사기도표시
        int totalSpirit = 0;
        for (i = 0; i < arrayListPlayerSpiritOnFormation.size(); i++) {
            totalSpirit += arrayListPlayerSpiritOnFormation.get(i);
        }
        // Morale is the sum of spirit values divided by a fixed 11 starters, not by the list size,
        // so an empty or short list still divides by 11. Example: a total of 700 gives 63.63,
        // which rounds up to 64.
        float temp = (float) totalSpirit / 11;
        // Rounds half up only when the fraction is strictly above 0.5, so 63.5 stays 63. Negative
        // averages truncate toward zero and are never rounded.
        if ((temp - (int) temp) > 0.5) {
            temp = temp + 1;
        }
        int moral = (int) temp;

        String sText = resources.getString(R.string.str_MORALE);
        sText += " : ";
        sText += Integer.toString(moral);
        teamSpirit.setText(sText);

    }


    void processQueryClubSetLineup(QueryClubSetLineup queryClubSetLineup)
    {
        //save button을 비활성화시킨다.
        enableSaveButton(false);
        // Clears the changed flag and the action bar title indexes once the server has accepted
        // the lineup, so the saved state counts as the new baseline.
        formationLineupChanged = false;

        activityGameScreen.indexActionBarFormationTitle = -1;
        activityGameScreen.indexActionBarFormationTitlePrevious = -1;

        //Lineup extract
        ArrayList<Integer> arrayListPlayernoLineup = new ArrayList<>();
        // Formation entries are added before substitutes, so index i in lineupPlayernoArray below
        // matches formation slot i for the first entries.
        if (globalApplication.isLineupB == true) {
            int i;
            for (i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                // Copies the saved lineup into the "Previous" list slot by slot with set(). The
                // Previous list must already be at least as long as the current list.
                globalApplication.arrayListPlayernoFormationBPrevious.set(i ,globalApplication.arrayListPlayernoFormationB.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoFormationB.get(i));
            }

            for (i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
                globalApplication.arrayListPlayernoSubstituteBPrevious.set(i ,globalApplication.arrayListPlayernoSubstituteB.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteB.get(i));
            }
        } else {
            for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                globalApplication.arrayListPlayernoFormationAPrevious.set(i ,globalApplication.arrayListPlayernoFormationA.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoFormationA.get(i));
            }

            for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
                globalApplication.arrayListPlayernoSubstituteAPrevious.set(i ,globalApplication.arrayListPlayernoSubstituteA.get(i));
                arrayListPlayernoLineup.add(globalApplication.arrayListPlayernoSubstituteA.get(i));
            }
        }

        //ArrayList<Integer>를 int[]로 변경
        int lineupPlayers = arrayListPlayernoLineup.size();
        int lineupPlayernoArray[] = new int[lineupPlayers];
        for (int i = 0; i < lineupPlayers; i++) {
            lineupPlayernoArray[i] = arrayListPlayernoLineup.get(i);
        }

        //화학정보를 설정한다.
        this.setChemistry(lineupPlayernoArray, queryClubSetLineup.serverData.mapDataArray.get("teamColorUp"));

        //formation을 갱신한다.
        updateFormationDisplay(lineupPlayernoArray);

        updateTeamCostSpiritDisplay();
        this.flipPlayersView(playerViewingModeFlipped);
        int i;
        // Copies each current player into the same index of the previous list, so both adapter
        // lists must keep equal length and order.
        for (i = 0; i < adapter.arrayListAllPlayers.size(); i++) {
            Player player = adapter.arrayListAllPlayers.get(i);
            Player playerPrevious = adapter.arrayListAllPlayersPrevious.get(i);
            playerPrevious.setPlayerInfo(player);
        }
        adapter.notifyDataSetChanged();

        //player roles refresh
        fragmentLineupPlayerRoles.allPlayerArray.clear();
        // Reads exactly 25 entries, so the formation and substitute lists together must hold at
        // least 25 player numbers, or this throws ArrayIndexOutOfBoundsException. Entries of zero
        // or below (empty slots and youth placeholders) are skipped.
        for (i = 0; i < 25; i++) {
            int playerno;
            // Players not found in the adapter list are skipped, so the roles list can hold fewer
            // entries than the lineup.
            if ((playerno = lineupPlayernoArray[i]) > 0) {
                Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                if (player != null) {
                    fragmentLineupPlayerRoles.allPlayerArray.add(player);
                }
            }
        }

        //유소년선수가 있는지 확인한다.
        youthPlayerExist(false);

        //코스트 달성도를 갱신한다.
        updateCostAchievement();
    }

    //팝업화면에 새로운 화학정보를 현시해준다.
    void displayNewLineupChemistryPopup()
    {
        // The popup reads its chemistry data from the last lineup query's server data, so that
        // query must have finished first.
        dialogFragmentLineupSaveChemistry
                = DialogFragmentLineupSaveChemistry.newInstance(queryClubSetLineup.serverData);
        dialogFragmentLineupSaveChemistry.show(getActivity().getSupportFragmentManager(), "chemi_dialog");
    }


    /**
     * 서버로부터 받은 soonGameYN이 Y이면 알림 팝업을 띄워준다.
     */
    void displaySoonGamePopup() {
        try {
            // The alert is built on the UI thread because this may be called from the network
            // response thread.
            ActivityGameScreen.activityGameScreen.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // Throws if soonGameYN is missing. That exception is raised inside the
                    // Runnable, so the catch below does not handle it.
                    if (queryClubSetLineup.serverData.getString("soonGameYN").equals("Y") == true) {
                        String strMessage = getResources().getString(R.string.str_Changed_Line_Up_not_applied);
                        DialogFragmentBasic.showBasicAlertMessage(getActivity(), strMessage); //팝업화면
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void processPlayerOverView(int playerno) {
        if (this.globalApplication.previousFormationSelectedState == 1
                || this.globalApplication.previousFormationSelectedState == 2)
        {
            // The dialog shows the player found from selectedPlayernoPrevious, while playerno is
            // passed on separately. The callbacks below change this same player object and the
            // currently selected card.
            final Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, selectedPlayernoPrevious);


            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Removes any dialog already shown under the same tag so that two overview dialogs
            // never stack.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            dialogFragment = DialogFragmentPlayerOverview.newInstance(player, playerno, false);
            dialogFragment.show(ft, "dialog");
            dialogFragment.setDismissCallback(this);
            dialogFragment.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {
                @Override
                public void onChangePlayerName(String newPlayerName) {
                    player.playerName = newPlayerName;
                    TextView tv = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.playerName));
                    tv.setText(""+newPlayerName);
                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeBackNumber(int backnumber, int backnumberPlayerNo, int backNumberOfOtherPlayer) {
                    player.backNumber = backnumber;
                    TextView tv = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.backNumber));
                    tv.setText(""+backnumber);
                    changedPlayerInfo = true;

                    // 등번호가 바뀐 다른 선수의 view도 다시 만든다.
                    if(backnumberPlayerNo > 0){
                        Player otherPlayer = GlobalApplication.findPlayerFromPlayerno(FragmentLineupFormation.this.adapter.arrayListAllPlayers, backnumberPlayerNo);
                        otherPlayer.backNumber = backNumberOfOtherPlayer;
                        boolean isInFormation = false;
                        View playerViewInFormation = null;
                        if(FragmentLineupFormation.this.globalApplication.isLineupB == true) {
                            for(int i=0;i< FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationB.size();i++){
                                if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationB.get(i) == backnumberPlayerNo){
                                    isInFormation = true;
                                    playerViewInFormation = getFormationPlayerView(i, backnumberPlayerNo);
                                    // Child 1 of a position view is taken to be the player card.
                                    // It is replaced in place, which keeps any child at index 0.
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).removeViewAt(1);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).addView(playerViewInFormation);
                                    break;
                                }
                            }
                            // Substitute cards are looked up only if the player was not found in
                            // the formation. The child index in layoutSubPlayers must match the
                            // index in the substitute list.
                            if(isInFormation == false){
                                for(int j=0;j<FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteB.size();j++){
                                    if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteB.get(j) == backnumberPlayerNo) {

                                        playerViewInFormation = getSubstitutePlayerView(j, backnumberPlayerNo);
                                        // Removes the card and inserts the new one at the same
                                        // index, so the order of the substitutes does not change.
                                        FragmentLineupFormation.this.layoutSubPlayers.removeViewAt(j);

                                        FragmentLineupFormation.this.layoutSubPlayers.addView(playerViewInFormation,j);
                                        break;
                                    }
                                }
                            }
                        } else {
                            for(int i=0;i< FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationA.size();i++){
                                if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoFormationA.get(i) == backnumberPlayerNo){
                                    isInFormation = true;
                                    playerViewInFormation = getFormationPlayerView(i, backnumberPlayerNo);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).removeViewAt(1);
                                    FragmentLineupFormation.this.arrayListPositionViewOnFormation.get(i).addView(playerViewInFormation);
                                    break;
                                }
                            }
                            if(isInFormation == false){
                                for(int j=0;j<FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteA.size();j++){
                                    if(FragmentLineupFormation.this.globalApplication.arrayListPlayernoSubstituteA.get(j) == backnumberPlayerNo) {
                                        playerViewInFormation = getSubstitutePlayerView(j, backnumberPlayerNo);
                                        FragmentLineupFormation.this.layoutSubPlayers.removeViewAt(j);

                                        FragmentLineupFormation.this.layoutSubPlayers.addView(playerViewInFormation,j);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeColorLabel(int playerno, int labelType) {
                    adapter.reloadListViewByFilterPosition();
                }

                @Override
                public void onContract(int playerno, int daysLeft) { }

                @Override
                public void onChangeLoanType(int playerno, int loanOutType) { }

                @Override
                public void onChangeCondition(int playerno, int condition) {
                    player.condition = condition;
                    ImageView imageCondition = ((ImageView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.condition));
                    if (imageCondition != null) {
                        // Any change of condition shows the best-condition icon here, whatever
                        // value was passed.
                        imageCondition.setImageResource(R.drawable.c1_best);
                    }
                    FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                }

                @Override
                public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount, int overAll) {
                    // A non-positive overall leaves the card and the player unchanged.
                    if (overAll > 0) {
                        player.overAllCost = overAll;
                        TextView tvSkillOverall = ((TextView)FragmentLineupFormation.this.selectedPlayerCardCurr.findViewById(R.id.skillOverall));
                        tvSkillOverall.setText(""+overAll);
                        FragmentLineupFormation.this.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onSellPlayer(int playerno) { }

                @Override
                public void onReleasePlayer(int playerno) { }
            });
        }
    }

    private View getFormationPlayerView(int formationIndex, int playernoFormation) {
        // Builds the card for the user's own squad outside the simulator, then applies the current
        // flipped viewing mode so the new card matches its neighbours.
        View viewPlayer = getFormationPlayerView(getActivity(), container, true, adapter.arrayListAllPlayers, arrayListPlayerChemistryOnFormation, formationIndex, playernoFormation, false);

        if( playerViewingModeFlipped == true ) {
            flipFormationPlayerView(viewPlayer, true);
        }
        return viewPlayer;
    }

    //formation중 현재의 playerno가 myPlayerList에 포함되여있는가를 확인해서
    //PlayerImage객체를 복제사용할것인가를 리해 갱신한다.
    public static View getFormationPlayerView(Context context, ViewGroup container, boolean isMyPlayer,
                      ArrayList<Player> allPlayerArray, ArrayList<Integer> arrayListPlayerChemistryOnFormation, int formationIndex, int playernoFormation, boolean isSimulator)  {
        View viewPlayer;
        Resources resources;
        GlobalApplication globalApplication;
        Player player;
        ImageView imageView;

        try  {
            // -10 이하의 playerno는 유소년선수(playerno 0)로 취급한다.
            if (playernoFormation <= -10) {
                playernoFormation = 0;
            }
            if (playernoFormation < 0) {
                return null;
            }

            resources = context.getResources();
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            viewPlayer = inflater.inflate(R.layout.custom_card_formation_player, container, false);

            //유소년선수인가를 판정한다.
            boolean bYouth = false;
            if (playernoFormation == 0) {
                bYouth = true;
            } else {
                Player player1 = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playernoFormation);
                // A player number that is not in allPlayerArray also gets the youth card instead
                // of failing later on a null player.
                if (player1 == null) {
                    bYouth = true;
                }
            }

            if (bYouth) {
                //image를 설정한다.
                Bitmap bitmap = GlobalApplication.getYouthLineUpFaceBitmap();
                if (bitmap != null) {
                    ((ImageView) viewPlayer.findViewById(R.id.playerPic)).setImageBitmap(bitmap);
                }
                //main position을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.mainPosition)).setText("");

                //skill overall을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.skillOverall)).setText("23");

                //condition을 설정한다.
                ((ImageView) viewPlayer.findViewById(R.id.condition)).setImageResource(R.drawable.c3_normal);

                //back number을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.backNumber)).setText("Y");

                //chemistry를 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.teamChemistry)).setText("");

                //cost를 설정한다.
                ((ImageView) viewPlayer.findViewById(R.id.cost)).setImageResource(R.drawable.star_1);

                //HP(progressbar)를 설정한다.
                ((ProgressBar) viewPlayer.findViewById(R.id.progressBarHealth)).setSecondaryProgress(100);

                //player name을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setText(resources.getText(R.string.str_YOUTH));
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setTextColor(Color.RED);

                setYouthPlayerBackgroundColorOnFormation(viewPlayer, formationIndex);

            } else {
                player = GlobalApplication.findPlayerFromPlayerno(allPlayerArray, playernoFormation);
                //player가 보통의 선수인가 Myplayer항에 있는 선수을 판별한다.
                int index = 0;
                //player가 보통의 선수인가 Myplayer항에 있는 선수을 판별한다.
                if (globalApplication.isLineupB == true) {
                    // Counts only the positive player numbers that come before the matching one,
                    // so index is this player's rank among the filled formation slots, not its
                    // slot position.
                    for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                        if (globalApplication.arrayListPlayernoFormationB.get(i) > 0) {
                            if (globalApplication.arrayListPlayernoFormationB.get(i) == playernoFormation) {
                                break;
                            }
                            index++;
                        }
                    }
                } else {
                    for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
                        if (globalApplication.arrayListPlayernoFormationA.get(i) > 0) {
                            if (globalApplication.arrayListPlayernoFormationA.get(i) == playernoFormation) {
                                break;
                            }
                            index++;
                        }
                    }
                }

                //image를 설정한다.
                imageView = (ImageView) viewPlayer.findViewById(R.id.playerPic);
                // Only the first 11 ranked players of the user's own squad reuse the shared
                // PlayerImage objects. Any other player gets a new loader. If the player is not in
                // the formation list, index ends equal to the filled count and may still be below
                // 11.
                if (index < 11 && isMyPlayer == true) {
                    globalApplication.arrayListPlayerImage.get(index).set(context, imageView, player.playerPic, Define.PLAYER_CROP_LONG_RECT);
                } else {
                    new PlayerImage(context, imageView, player.playerPic, Define.PLAYER_CROP_LONG_RECT);
                }

                //preferred position을 설정한다.
                int resIdPositionString = Player.localizedMainStringResFromServerPos(player.mainPosition);
                String mainPosition = resources.getString(resIdPositionString);
                ((TextView) viewPlayer.findViewById(R.id.mainPosition)).setText(mainPosition);

                //Skill overall을 설정한다.
                int overall = player.overAllCost; //overall
                // The overall value depends on the slot. If the lookup throws, the base
                // overAllCost is shown instead.
                try {
                    overall = player.playerValue.getOverallFromIndex(formationIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView overAllTextView = (TextView)viewPlayer.findViewById(R.id.skillOverall);
                overAllTextView.setText("" + overall);
                // Three-digit values get a smaller font so they fit on the card.
                if (overall >= 100) {
                    overAllTextView.setTextSize(10);
                } else {
                    overAllTextView.setTextSize(12);
                }

                if (isSimulator == true) {
                    // In the simulator, a negative teamColor shows the overall in black and any
                    // other value in purple.
                    if (player.teamColor < 0) {
                        overAllTextView.setTextColor(Color.rgb(0, 0, 0));
                    } else {
                        overAllTextView.setTextColor(Color.rgb(162, 0, 255));
                    }
                }

                //condition을 설정한다.
                int resConditionId = UtilityCytaNor.getConditionResId(player.condition);
                ((ImageView) viewPlayer.findViewById(R.id.condition)).setImageResource(resConditionId);

                //back number을 설정한다.
                ((TextView) viewPlayer.findViewById(R.id.backNumber)).setText("" + player.backNumber);

                //chemistry를 설정한다.
                TextView teamChemistry = (TextView)viewPlayer.findViewById(R.id.teamChemistry);
                // The chemistry list is indexed by formation slot. A negative value means no bonus
                // is shown, and zero shows as "+0".
                int chemistry = arrayListPlayerChemistryOnFormation.get(formationIndex);
                if (chemistry < 0) {
                    teamChemistry.setText("");
                } else {
                    teamChemistry.setText("+" + Integer.toString(chemistry));
                }

                //cost를 설정한다.
                int cost = player.cost;
                ((ImageView) viewPlayer.findViewById(R.id.cost)).setImageResource(UtilityCytaNor.getCostResId(cost));

                //HP(progressbar)를 설정한다.
                ProgressBar progressBarHealth = (ProgressBar)viewPlayer.findViewById(R.id.progressBarHealth);
                int max = progressBarHealth.getMax();
                // Health is stored on a 0..10000 scale and mapped onto the bar's max. For example,
                // a health of 7500 with max 100 gives 75. Lineup B always shows a full bar.
                int strength = player.health * max / 10000;
                if (globalApplication.isLineupB == true){
                    progressBarHealth.setProgress(max);
                } else {

                    progressBarHealth.setProgress(strength);
                }

                //player name을 설정한다
                ((TextView) viewPlayer.findViewById(R.id.playerName)).setText(player.playerName);

                //mainPosition에 따라서 선수 배경색을 설정한다.
                RelativeLayout relativeLayoutPlayerStatus, relativeLayoutPlayerStatus0;
                relativeLayoutPlayerStatus = (RelativeLayout) viewPlayer.findViewById(R.id.relativeLayoutPlayerStatus);
                relativeLayoutPlayerStatus0 = (RelativeLayout) viewPlayer.findViewById(R.id.relativeLayoutPlayerStatus0);

                int resId1 = 0, resId2 = 0;
                int colorByPosition = FragmentLineupFormation.getPositionColor(resources, player.mainPosition);
                // The position colour is turned back into a drawable by comparing it with the
                // colour resources. An unmatched colour leaves resource id 0, which clears the
                // background.
                if (colorByPosition == resources.getColor(R.color.color_main_position_GK)) {
                    resId1 = R.drawable.rect_ffde00_r4;
                    resId2 = R.drawable.rect_ffde00_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_F)) {
                    resId1 = R.drawable.rect_e84e4e_r4;
                    resId2 = R.drawable.rect_e84e4e_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_M)) {
                    resId1 = R.drawable.rect_6dde5e_r4;
                    resId2 = R.drawable.rect_6dde5e_r0;
                } else if (colorByPosition == resources.getColor(R.color.color_main_position_B)) {
                    resId1 = R.drawable.rect_3ca6f7_r4;
                    resId2 = R.drawable.rect_3ca6f7_r0;
                }

                relativeLayoutPlayerStatus.setBackgroundResource(resId1);
                relativeLayoutPlayerStatus0.setBackgroundResource(resId2);
                if (player.enhanceCount > 0) {
                    ImageView enhanceTag = (ImageView) viewPlayer.findViewById(R.id.enhanceTag);
                    enhanceTag.setVisibility(View.VISIBLE);
                    // Enhancement counts from 1 to 7 each get their own badge. Higher counts fall
                    // back to the first badge.
                    int resId = R.drawable.powerup_ss1;
                    if (player.enhanceCount == 1) {
                        resId = R.drawable.powerup_ss1;
                    } else if (player.enhanceCount == 2) {
                        resId = R.drawable.powerup_ss2;
                    } else if (player.enhanceCount == 3) {
                        resId = R.drawable.powerup_ss3;
                    } else if (player.enhanceCount == 4) {
                        resId = R.drawable.powerup_ss4;
                    } else if (player.enhanceCount == 5) {
                        resId = R.drawable.powerup_ss5;
                    } else if (player.enhanceCount == 6) {
                        resId = R.drawable.powerup_ss6;
                    } else if (player.enhanceCount == 7) {
                        resId = R.drawable.powerup_ss7;
                    }
                    enhanceTag.setImageResource(resId);
                }
            }
        } catch (Exception e) {
            // Any failure while building the card returns null, so callers must handle a null
            // view.
            e.printStackTrace();
            return null;
        }
        return viewPlayer;
    }

}
