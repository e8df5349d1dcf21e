/*
 * Backs a grid of player cards built from server records, working either in formation-editing mode
 * or in first-player-declaration mode. The constructor turns each SERVER_DATA record into Player
 * objects and keeps several lists that must stay aligned by position: records, shown players, all
 * players and card holders. In formation mode a tap runs a two-step selection held in
 * globalApplication.previousFormationSelectedState. The first tap marks a card and sets the state
 * to 3. A second tap on another card is checked, handed to FragmentLineupFormation as a lineup
 * swap, animated from a worker thread, and then applied to the lists on the handler's thread. The
 * info icon opens a player overview dialog whose callbacks edit the Player and redraw the grid,
 * while the filter and sort methods rebuild arrayList and arrayListPlayersFiltered from the stored
 * records.
 */
package com.cytanor.adapter.grid_view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.ServerDataBaseAdapter;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.model.Player;
import com.cytanor.model.PlayerCardView;
import com.cytanor.model.PlayerUserLabel;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_02_lineup_a.FragmentLineupFormation;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Acts as the dismiss callback and as the previous/next player source for
 * DialogFragmentPlayerOverview, so the dialog can step through arrayListPlayersFiltered in grid
 * order.
 */
public class PlayerCardGridViewAdapter extends ServerDataBaseAdapter implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger {

    /**
     * Dialog opened by showPlayerOverviewDialog; it is replaced on each opening, and any earlier
     * fragment tagged "dialog" is removed first.
     */
    DialogFragmentPlayerOverview dialogFragmentPlayer;
    /**
     * Guards the swap animation so it starts on the first runnable the worker thread posts, even
     * though the loop posts more than one.
     */
    boolean once;
    boolean playerDialogDismissed;
    /**
     * Holds every record received, in arrival order; the position filter rebuilds arrayList from
     * it, and selling or releasing a player removes that record here as well.
     */
    ArrayList<SERVER_DATA> arrayListOriginal = new ArrayList<>();
    /**
     * Every Player, searched by playerno when the shown list is rebuilt; the first constructor
     * puts the same instances into arrayListPlayersFiltered, so dialog edits to a Player show up
     * in both lists.
     */
    public ArrayList<Player> arrayListAllPlayers = new ArrayList<>();
    /**
     * Built from separate Player objects made from the same records, so changes to the players in
     * the other lists do not reach this list.
     */
    public ArrayList<Player> arrayListAllPlayersPrevious = new ArrayList<>();

    /**
     * Players in grid order, where index equals adapter position; getView, the click handlers and
     * the swap runnable all index into this list with selectedPosition values.
     */
    public ArrayList<Player> arrayListPlayersFiltered = new ArrayList<>();
    /**
     * One holder per grid position; the constructor fills it with placeholders so getView's
     * set(position, ...) always finds a slot.
     */
    ArrayList<PlayerCardView> arrayListHolders = new ArrayList<>();

    /**
     * The four "nothing selected" values are distinct negatives, so after a reset selectedPosition
     * (-2) never equals selectedPositionPrevious (-1), and a fresh tap cannot be mistaken for a
     * repeat tap on the same card.
     */
    public int selectedPositionPrevious = -1;// 이전에 선택된 player포지션
    public int selectedPosition = -2;        // 현재 선택된 player포지션
    public int selectedPlayernoPrevious = -3;// 이전에 선택된 player번호
    public int selectedPlayerno = -4;        // 현재 선택된 player번호

    /**
     * False while a swap is animating; processOnClickPlayerCard ignores formation-mode taps until
     * the animation end or the worker's second post sets it back to true.
     */
    public boolean enableTouch = true;

    RelativeLayout selectedPlayerCardPrev = null;       // 이전에 선택된 playerCard
    /**
     * Card view of the most recent tap; the swap animation moves it toward selectedPlayerCardPrev.
     */
    RelativeLayout selectedPlayerCardCurr = null;
    /**
     * Record of the player shown in the dialog; the sell and release callbacks remove exactly this
     * object from arrayList and arrayListOriginal.
     */
    private SERVER_DATA selectedServerData = null;
    /**
     * Formation mode runs the two-tap swap logic, while first-player mode keeps a single
     * selection: it clears the old one, then marks the tapped card keyed by playerMasterno instead
     * of playerno.
     */
    private View.OnClickListener onClickPlayerCard = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (isFormation) {
                processOnClickPlayerCard(v);
            } else if (isFirstPlayerSetting) {

                cancelSelectPlayerCard();
                selectedPosition = UtilityAndroid.findGridViewPosition(v);
                selectedPlayerCardCurr = (RelativeLayout)v;
                selectedPlayerno = arrayListPlayersFiltered.get(selectedPosition).playerMasterno;
                setPlayerClickedVisibility(selectedPlayerCardCurr, selectedPlayerno);
            }
        }
    };

    /**
     * Handler() binds to the Looper of the thread that builds the adapter; the animation and swap
     * runnables run there and touch views, so that must be the UI thread.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds used both as the sleep per worker step and as the length of each
     * TranslateAnimation.
     */
    int duration = 250;
    /**
     * Running total advanced by doSomeWork; it is reset to 0 before each swap so the worker loop
     * always runs the same number of steps.
     */
    int time = 0;
    int timeProgress = 0;
    /**
     * Formation-field or substitute-bar view that shows the player in the open dialog; it stays
     * null when that player is in neither lineup, and the dialog callbacks only update it when it
     * is set.
     */
    RelativeLayout formationPlayerView = null;

    public boolean isFormation;
    public boolean isFirstPlayerSetting;

    GlobalApplication globalApplication;
    Resources resources;
    public FragmentActivity activity;

    ActivityGameScreen activityGameScreen;
    FragmentLineupFormation fragmentFormation;

    /**
     * Any exception while wiring up the activity or the fragment is swallowed. The fields may then
     * stay null, and in formation mode a null fragmentFormation makes getView return blank cards
     * with no click handling.
     */
    public PlayerCardGridViewAdapter(Context context, ArrayList<SERVER_DATA> _arrayList, boolean isFormation, boolean isFirstPlayerSetting, FragmentActivity activityDeclareFirstPlayer) {

        this.context = context;
        this.arrayList = _arrayList;
        this.isFormation = isFormation;
        this.isFirstPlayerSetting = isFirstPlayerSetting;
        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
            resources = context.getResources();
            if (isFormation) {
                activity = (ActivityGameScreen) context;

                activityGameScreen = (ActivityGameScreen) context;
                // Uses the first page of whichever lineup pager (A or B) is active as the
                // formation fragment that receives every lineup change.
                if (globalApplication.isLineupB) {
                    fragmentFormation = (FragmentLineupFormation) activityGameScreen.mFragmentLineupB.mAdapter.getItem(0);
                } else {
                    fragmentFormation = (FragmentLineupFormation) activityGameScreen.mFragmentLineupA.mAdapter.getItem(0);
                }
            } else if (isFirstPlayerSetting) {
                // In first-player mode the caller's activity supplies the fragment manager used to
                // show the overview dialog.
                activity = activityDeclareFirstPlayer;
            }
        } catch (Exception e) {
        }

        // Each record yields two independent Player objects: one shared by the shown and
        // all-player lists, one kept in the previous list. First-player mode gives both full
        // health (10000).
        for (int i = 0; i < _arrayList.size(); i++) {
            Player player = new Player();
            player.setInfo(_arrayList.get(i));
            if (isFirstPlayerSetting) {
                player.health = 10000;
            }
            arrayListPlayersFiltered.add(player);
            arrayListAllPlayers.add(player);

            Player player2 = new Player();
            player2.setInfo(_arrayList.get(i));
            if (isFirstPlayerSetting) {
                player2.health = 10000;
            }
            arrayListAllPlayersPrevious.add(player2);

            SERVER_DATA serverData = _arrayList.get(i);
            arrayListOriginal.add(serverData);

            // Placeholder holders keep arrayListHolders the same length as the player list until
            // getView replaces them.
            PlayerCardView playerCardView = new PlayerCardView();
            arrayListHolders.add(playerCardView);
        }
    }

    /**
     * Fills only the all-player and previous lists; context, arrayList and the shown list are not
     * filled by this constructor.
     */
    public PlayerCardGridViewAdapter(ArrayList<SERVER_DATA> _arrayList) {

        for (int i = 0; i < _arrayList.size(); i++) {
            Player player = new Player();
            player.setInfo(_arrayList.get(i));
            arrayListAllPlayers.add(player);


            Player player2 = new Player();
            player2.setInfo(_arrayList.get(i));
            arrayListAllPlayersPrevious.add(player2);
        }
    }

    /**
     * Returns the current, possibly filtered or sorted list, not the full set kept in
     * arrayListOriginal.
     */
    public ArrayList<SERVER_DATA> getArrayList() {
        return arrayList;
    }

    /**
     * Binds the card at a position to arrayListPlayersFiltered.get(position), records its holder
     * at that position, and refreshes the extra info and the colour label on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Until the formation fragment exists and reports startingPlayersLoaded, formation mode
        // returns fresh blank cards with no holder or listener. Taps do nothing until the grid is
        // redrawn after loading.
        if (isFormation) {
            if (fragmentFormation == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.custom_card_player_info, parent, false);
                return convertView;
            } else if (!fragmentFormation.startingPlayersLoaded) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.custom_card_player_info, parent, false);
                return convertView;
            }
        }

        Player player = arrayListPlayersFiltered.get(position);
        // A new view gets the click listener, a filled holder stored both in its tag and in
        // arrayListHolders, and a debug log line.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.custom_card_player_info, parent, false);
            convertView.setOnClickListener(onClickPlayerCard);
            PlayerCardView holder = new PlayerCardView();
            holder.setPlayerCardView(convertView);
            holder.setPlayerInfo(context, player);
            arrayListHolders.set(position, holder);
            convertView.setTag(holder);
            Log.d("CARD GRID ADAPTER", position + " " + player.playerName);
        } else {
            // A recycled view is refilled only when its shown name, overall value or condition
            // icon differs from the player's; the checks run in that order and stop at the first
            // difference.
            PlayerCardView holder = (PlayerCardView) convertView.getTag();
            int conditionResId = UtilityCytaNor.getConditionResId(player.condition);
            ImageView conditionImageView = new ImageView(context);
            conditionImageView.setImageResource(conditionResId);

            if (player.playerName != holder.playerName.getText()) {
                holder.setPlayerInfo(context, player);
            }  else if (Integer.toString(player.overAllCost) != holder.skillOverall.getText()) {
                holder.setPlayerInfo(context, player);
            } else if (conditionImageView.getDrawable()!= holder.condition.getDrawable()) {
                holder.setPlayerInfo(context, player);
            }
        }

        // Re-reads the tag so both branches end with the holder for this position stored in
        // arrayListHolders, which the swap runnable later reads by position.
        PlayerCardView holder = (PlayerCardView)convertView.getTag();
        arrayListHolders.set(position, holder);

        holder.setPlayerAdditionalInfo(context, player);

        // Label 0 means no colour label, so the marker is hidden; any other value shows that
        // label's small image.
        int colorLabelNumber = PlayerUserLabel.getInstance().getPlayerLabel(player.playerno);
        if (colorLabelNumber == 0) {
            holder.category_color.setVisibility(View.INVISIBLE);
        } else {
            holder.category_color.setVisibility(View.VISIBLE);
            holder.category_color.setImageResource(PlayerUserLabel.getInstance().getPlayerLabelSmallImageResId(player.playerno));
        }

        return convertView;
    }

    /**
     * After the logic runs, a state still equal to 3 means the tap was either a first selection or
     * a second tap rejected by the red-card/injury or goalkeeper checks. In both cases this card
     * becomes the previous selection that the next tap is compared with.
     */
    void processOnClickPlayerCard(View v) {

        if (enableTouch) {
            selectedPosition = UtilityAndroid.findGridViewPosition(v);
            selectedPlayerCardCurr = (RelativeLayout)v;
            processPlayerCardLogic();

            if (globalApplication.previousFormationSelectedState == 3) {
                selectedPlayerCardPrev = selectedPlayerCardCurr;
                selectedPositionPrevious = selectedPosition;
                selectedPlayernoPrevious = selectedPlayerno;
            }
        }
    }

    /**
     * State 0 means nothing is selected; 3 means a card in this grid was tapped first; any other
     * value means the selection began on the formation fragment, so the fragment handles this
     * playerno.
     */
    void processPlayerCardLogic() {

        selectedPlayerno = arrayListPlayersFiltered.get(selectedPosition).playerno;

        if (globalApplication.previousFormationSelectedState == 0) {
            processClickedAll();
        } else if (globalApplication.previousFormationSelectedState == 3) {
            if (selectedPosition == selectedPositionPrevious) {// 먼저 클릭한 같은 플레이어를 다시 클릭한경우
                cancelSelectPlayerCard();
                notifyDataSetChanged();
            } else {
                processClickedAllToAll();
            }
        } else {
            fragmentFormation.processOnClickAllPlayers(selectedPlayerno);
        }
    }

    /**
     * Shows the selection mark and info icon on the tapped card and sets state 3 so the next tap
     * is treated as a second tap.
     */
    void processClickedAll() {
        setPlayerClickedVisibility(selectedPlayerCardCurr, selectedPlayerno);
        globalApplication.previousFormationSelectedState = 3;//playercard에서 클릭한 경우
    }

    /**
     * Handles a second tap on a different card. It rejects swaps that break the red-card/injury,
     * goalkeeper or duplicate rules, then sends the lineup change to the fragment using one of
     * five cases, then starts the card animation and the list swap.
     */
    void processClickedAllToAll() {

        boolean checkDuplicatePossible = false;
        // These early returns keep the state at 3, so processOnClickPlayerCard makes the newly
        // tapped card the previous selection.
        if (fragmentFormation.checkPlayerRedcardInjury(selectedPlayerno)) {
            return;
        }
        if (fragmentFormation.checkPlayerRedcardInjury(selectedPlayernoPrevious)) {
            return;
        }

        if (fragmentFormation.checkGKPositionError(-1, selectedPlayernoPrevious, -1, selectedPlayerno)) {
            return;
        }


        // Copies the active lineup's playernos; both loops take their bounds from the B lists, so
        // the A and B lists are expected to have the same lengths.
        ArrayList<Integer> arrayListFormationPlayerno = new ArrayList<>();
        ArrayList<Integer> arrayListSubstitutePlayerno = new ArrayList<>();

        for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
            if (globalApplication.isLineupB) {
                arrayListFormationPlayerno.add(globalApplication.arrayListPlayernoFormationB.get(i));
            } else {
                arrayListFormationPlayerno.add(globalApplication.arrayListPlayernoFormationA.get(i));
            }
        }

        for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
            if (globalApplication.isLineupB) {
                arrayListSubstitutePlayerno.add(globalApplication.arrayListPlayernoSubstituteB.get(i));
            } else {
                arrayListSubstitutePlayerno.add(globalApplication.arrayListPlayernoSubstituteA.get(i));
            }
        }


        // indexOf gives -1 for a player outside that list, and these four indexes choose the case
        // below. For example, prev in formation slot 3 and curr in substitute slot 1 gives
        // formationIndexCurr -1, formationIndexPrev 3, substituteIndexCurr 1 and
        // substituteIndexPrev -1, which is case 3.
        int formationIndexCurr = arrayListFormationPlayerno.indexOf(selectedPlayerno);
        int formationIndexPrev = arrayListFormationPlayerno.indexOf(selectedPlayernoPrevious);
        int substituteIndexCurr = arrayListSubstitutePlayerno.indexOf(selectedPlayerno);
        int substituteIndexPrev = arrayListSubstitutePlayerno.indexOf(selectedPlayernoPrevious);


        // Both players are looked up in the shown list by playerno, and their playerOrigino and
        // lineup kinds decide whether a duplicate check is needed.
        Player playerForPlayerCardPrev = GlobalApplication.findPlayerFromPlayerno(arrayListPlayersFiltered, selectedPlayernoPrevious);
        Player playerForPlayerCardCurr = GlobalApplication.findPlayerFromPlayerno(arrayListPlayersFiltered, selectedPlayerno);


        if (playerForPlayerCardPrev.playerOrigino == playerForPlayerCardCurr.playerOrigino) {
            checkDuplicatePossible = false;
        } else {

            if (globalApplication.isLineupB) {
                // 두 플레이어의 lineupBKind가 모두 1 또는 2이면 중복 검사 없이 교환
                if ((playerForPlayerCardPrev.lineupBKind == 1 || playerForPlayerCardPrev.lineupBKind == 2) && (playerForPlayerCardCurr.lineupBKind == 1 || playerForPlayerCardCurr.lineupBKind == 2)) {
                    checkDuplicatePossible = false;
                } else {
                    checkDuplicatePossible = true;
                }
            } else {
                // 두 플레이어의 lineupAKind가 모두 1 또는 2이면 중복 검사 없이 교환
                if ((playerForPlayerCardPrev.lineupAKind == 1 || playerForPlayerCardPrev.lineupAKind == 2) && (playerForPlayerCardCurr.lineupAKind == 1 || playerForPlayerCardCurr.lineupAKind == 2)) {
                    checkDuplicatePossible = false;
                } else {
                    checkDuplicatePossible = true;
                }
            }
        }


        // The player checked is the one entering the field: curr when prev already has kind 1 or
        // 2, otherwise prev. Any field slot other than an empty -1 that holds a player with the
        // same playerOrigino shows the duplicate alert, clears the selection and stops the swap.
        if (checkDuplicatePossible) {
            ArrayList<Integer> arrayListFormationSubstitute;
            Player player = null;
            if (globalApplication.isLineupB) {
                arrayListFormationSubstitute = globalApplication.arrayListPlayernoFormationB;

                if (playerForPlayerCardPrev.lineupBKind == 1 || playerForPlayerCardPrev.lineupBKind == 2) {
                    player = playerForPlayerCardCurr;
                } else {
                    player = playerForPlayerCardPrev;
                }
            } else {
                arrayListFormationSubstitute = globalApplication.arrayListPlayernoFormationA;

                if (playerForPlayerCardPrev.lineupAKind == 1 || playerForPlayerCardPrev.lineupAKind == 2) {
                    player = playerForPlayerCardCurr;
                } else {
                    player = playerForPlayerCardPrev;
                }
            }

            for (int i = 0; i < arrayListFormationSubstitute.size(); i++) {
                int playerno = arrayListFormationSubstitute.get(i);
                if (playerno == -1) continue;
                Player playerForCompareTeam = GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, playerno);

                if (playerForCompareTeam != null && playerForCompareTeam.playerOrigino == player.playerOrigino) {
                    DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, resources.getString(R.string.str_Error_DuplicatePlayer));
                    cancelSelectPlayerCard();
                    return;
                }
            }
        }

        // DEFAULT 값 세팅
        int costCurr = 1;
        int costPrev = 1;
        int spiritCurr = 50;
        int spiritPrev = 50;
        int teamcolorCurr = -1;
        int teamcolorPrev = -1;

        // plaerNo 값이 도출 된 것을 기준으로costCurr, costPrev 를 갱신한다.
        if (playerForPlayerCardPrev != null) {
            costPrev = playerForPlayerCardPrev.cost;
            spiritPrev = playerForPlayerCardPrev.spirit;
            teamcolorPrev = playerForPlayerCardPrev.teamColor;
        }

        if (playerForPlayerCardCurr != null) {
            costCurr = playerForPlayerCardCurr.cost;
            spiritCurr = playerForPlayerCardCurr.spirit;
            teamcolorCurr = playerForPlayerCardCurr.teamColor;
        }

        // When all four indexes are -1, both players are outside the lineup, so the fragment gets
        // no call; the cards still animate and trade places below.
        if (!(formationIndexCurr == -1 && formationIndexPrev == -1 && substituteIndexCurr == -1 && substituteIndexPrev == -1)) {

            if ((formationIndexCurr >= 0) && (formationIndexPrev >= 0)) { // 1. 둘다 FormationB에 있는경우
                fragmentFormation.processClickedFormationToFormation(formationIndexPrev, selectedPlayernoPrevious, costPrev, spiritPrev, teamcolorPrev, formationIndexCurr, selectedPlayerno, costCurr, spiritCurr, teamcolorCurr);
            } else if ((substituteIndexCurr >= 0) && (substituteIndexPrev >= 0)) { // 2. 둘다 substitute에 있는경우
                fragmentFormation.processClickedSubstituteToSubstitute(substituteIndexPrev, selectedPlayernoPrevious, costPrev, spiritPrev, teamcolorPrev, substituteIndexCurr, selectedPlayerno, costCurr, spiritCurr, teamcolorCurr);
            } else if ((formationIndexCurr < 0 && formationIndexPrev < 0)
                    || (substituteIndexCurr >= 0) || (substituteIndexPrev >= 0)) {

                if ((substituteIndexCurr < 0 && substituteIndexPrev < 0)
                        || (formationIndexCurr >= 0) || (formationIndexPrev >= 0)) {
                    // 3. 하나는 FormationB, 다른 하나는 substitute에 있는경우

                    int idx1 = formationIndexCurr < 0 ? -1 : formationIndexCurr;
                    // Case 3 sets idx1/playerno1 to whichever player sits in the formation and
                    // idx2/playerno2 to the one in the substitutes. In the slot 3 / sub 1 example,
                    // idx1 = 3 with the previous player and idx2 = 1 with the current one.
                    int playerno1 = formationIndexCurr < 0 ? -1 : selectedPlayerno;
                    int cost1 = formationIndexCurr < 0 ? -1 : costCurr;
                    int spirit1 = spiritCurr;
                    int teamColor1 = teamcolorCurr;
                    if (formationIndexCurr < 0) {
                        idx1 = formationIndexPrev;
                        playerno1 = selectedPlayernoPrevious;
                        cost1 = costPrev;
                        spirit1 = spiritPrev;
                        teamColor1 = teamcolorPrev;
                    }

                    int idx2 = substituteIndexCurr < 0 ? -1 : substituteIndexCurr;
                    int playerno2 = substituteIndexCurr < 0 ? -1 : selectedPlayerno;
                    int cost2 = substituteIndexCurr < 0 ? -1 : costCurr;
                    int spirit2 = spiritCurr;
                    int teamColor2 = teamcolorCurr;
                    if (substituteIndexCurr < 0) {
                        idx2 = substituteIndexPrev;
                        playerno2 = selectedPlayernoPrevious;
                        cost2 = costPrev;
                        spirit2 = spiritPrev;
                        teamColor2 = teamcolorPrev;
                    }

                    fragmentFormation.processClickedFormationToSubstitute(idx1, playerno1, cost1, spirit1, teamColor1, idx2, playerno2, cost2, spirit2, teamColor2);

                } else {
                    // 4. 하나는 substitute에, 다른 하나는 라인업 밖에 있는경우

                    int idx1 = substituteIndexCurr < 0 ? -1 : substituteIndexCurr;
                    // In case 4, idx1 describes the substitute and idx2 stays -1 for the player
                    // outside the lineup. For example, curr in substitute slot 2 gives idx1 = 2
                    // with curr's data, and the previous player's data goes into the second set.
                    int playerno1 = substituteIndexCurr < 0 ? -1 : selectedPlayerno;
                    int cost1 = substituteIndexCurr < 0 ? -1 : costCurr;
                    int spirit1 = 50;
                    int teamColor1 = -1;

                    int idx2 = -1;
                    int playerno2 = selectedPlayerno;
                    int cost2 = costCurr;
                    int spirit2 = 50;
                    int teamColor2 = -1;

                    if (substituteIndexCurr < 0) {
                        idx1 = substituteIndexPrev;
                        playerno1 = selectedPlayernoPrevious;
                        cost1 = costPrev;
                        spirit1 = spiritPrev;
                        teamColor1 = teamcolorPrev;
                    } else {
                        playerno2 = selectedPlayernoPrevious;
                        cost2 = costPrev;
                        spirit2 = spiritPrev;
                        teamColor2 = teamcolorPrev;
                    }

                    // Points the fragment's current card at the substitute slot being replaced
                    // before delegating, with the outside player (idx2 = -1) passed first.
                    fragmentFormation.selectedPlayerCardCurr = (RelativeLayout) fragmentFormation.layoutSubPlayers.getChildAt(idx1);
                    fragmentFormation.processClickedAllToSubstitute(idx2, playerno2, cost2, spirit2, teamColor2, idx1, playerno1, cost1, spirit1, teamColor1);
                }

            } else {
                // 5. 하나는 FormationB에, 다른 하나는 라인업 밖에 있는경우


                int idx1 = formationIndexCurr;
                // Case 5: one player sits in the formation and the other is outside the lineup.
                // For example, prev in slot 4 gives idx1 = 4 with the previous player, while idx2
                // stays -1 with the current player.
                int playerno1 = selectedPlayerno;
                int cost1 = costCurr;
                int spirit1 = spiritCurr;
                int teamColor1 = teamcolorCurr;

                int idx2 = -1;
                int playerno2 = selectedPlayerno;
                int cost2 = costCurr;
                int spirit2 = spiritCurr;
                int teamColor2 = teamcolorCurr;

                if (idx1 < 0) {
                    idx1 = formationIndexPrev;
                    playerno1 = selectedPlayernoPrevious;
                    cost1 = costPrev;
                    spirit1 = spiritPrev;
                    teamColor1 = teamcolorPrev;
                } else {
                    playerno2 = selectedPlayernoPrevious;
                    cost2 = costPrev;
                    spirit2 = spiritPrev;
                    teamColor2 = teamcolorPrev;
                }

                // Child 1 of the formation slot view is the card the fragment treats as its
                // current selection for this change.
                fragmentFormation.selectedPlayerCardCurr = (RelativeLayout) fragmentFormation.arrayListPositionViewOnFormation.get(idx1).getChildAt(1);
                fragmentFormation.processClickedAllToFormation(idx2, playerno2, cost2, spirit2, teamColor2, idx1, playerno1, cost1, spirit1, teamColor1);

            }
        }

        // After any lineup change, saving is disabled when the total cost check fails; otherwise
        // the fragment compares the lineup with its saved state.
        if (!fragmentFormation.checkTotalCostPossible()) {
            fragmentFormation.enableSaveButton(false);
        } else {
            fragmentFormation.checkLineupChange();
        }

        fragmentFormation.updateTeamCostSpiritDisplay();

        // 여기서 터치를 풀어주는 기능을 핸들러 애니메이션이 used
        once = false;
        time = 0;
        timeProgress = 0;
        // The worker loop runs while timeProgress <= 250. Traced from 0, the first step returns
        // 250 and posts, the second returns 500 and posts, and then the loop ends. The first post
        // starts the animation about 250 ms after the tap, and the second sets enableTouch back to
        // true about 500 ms after it.
        enableTouch = false;
        new Thread(new Runnable() {
            public void run() {

                while (timeProgress <= duration) {
                    timeProgress = doSomeWork();

                    handler.post(new Runnable() {
                        public void run() {

                            enableTouch = true;

                            // Only the first posted runnable gets past this check. It turns touch
                            // off again so the animation runs without new taps, then sets once.
                            if (!once) {

                                enableTouch = false;

                                Rect startPos = new Rect();
                                Rect endPos = new Rect();
                                selectedPlayerCardPrev.getGlobalVisibleRect(startPos);
                                selectedPlayerCardCurr.getGlobalVisibleRect(endPos);

                                // Only left and bottom edges are used. With prev at left 100 and
                                // curr at left 400, ani1 shifts curr by -300 and ani2 shifts prev
                                // by +300, so the cards appear to trade places.
                                TranslateAnimation ani1 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, startPos.left - endPos.left,
                                        Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, startPos.bottom - endPos.bottom);
                                ani1.setDuration(duration);

                                TranslateAnimation ani2 = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, endPos.left - startPos.left,
                                        Animation.ABSOLUTE, 0,
                                        Animation.ABSOLUTE, endPos.bottom - startPos.bottom);
                                ani2.setDuration(duration);

                                // The end of the second animation also turns touch back on.
                                ani2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        enableTouch = true;
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                selectedPlayerCardCurr.startAnimation(ani1);
                                selectedPlayerCardPrev.startAnimation(ani2);

                                once = true;
                            }
                        }
                    });

                }

                // Posted after both worker steps. It clears the animations, then swaps the
                // records, Players, lineup kinds and holders between the two positions. The
                // selection fields must still hold this swap's values here; enableTouch being
                // false is what keeps new taps from changing them.
                handler.post(new Runnable() {
                    public void run() {
                        selectedPlayerCardPrev.clearAnimation();
                        selectedPlayerCardCurr.clearAnimation();

                        Object objPrev = getItem(selectedPositionPrevious);

                        Object objCurr = getItem(selectedPosition);

                        // This uses the same remove-then-insert swap that is traced below for the
                        // player list.
                        arrayList.remove(objCurr);
                        arrayList.add(selectedPositionPrevious, (SERVER_DATA) objCurr);

                        arrayList.remove(objPrev);
                        arrayList.add(selectedPosition, (SERVER_DATA) objPrev);

                        Player playerPrevForPlayerCard = arrayListPlayersFiltered.get(selectedPositionPrevious);
                        Player playerCurrForPlayerCard = arrayListPlayersFiltered.get(selectedPosition);

                        // The lineup kinds trade places, so each grid position keeps its kind
                        // while the players move.
                        if (globalApplication.isLineupB) {
                            int temp = playerPrevForPlayerCard.lineupBKind;
                            playerPrevForPlayerCard.lineupBKind = playerCurrForPlayerCard.lineupBKind;
                            playerCurrForPlayerCard.lineupBKind = temp;
                        } else {
                            int temp = playerPrevForPlayerCard.lineupAKind;
                            playerPrevForPlayerCard.lineupAKind = playerCurrForPlayerCard.lineupAKind;
                            playerCurrForPlayerCard.lineupAKind = temp;
                        }

                        // This swaps two positions in either order. For example, prev 1 and curr 4
                        // in [a,b,c,d,e]: remove e gives [a,b,c,d], insert at 1 gives [a,e,b,c,d],
                        // remove b gives [a,e,c,d], insert at 4 gives [a,e,c,d,b].
                        arrayListPlayersFiltered.remove(playerCurrForPlayerCard);
                        arrayListPlayersFiltered.add(selectedPositionPrevious, playerCurrForPlayerCard);
                        arrayListPlayersFiltered.remove(playerPrevForPlayerCard);
                        arrayListPlayersFiltered.add(selectedPosition, playerPrevForPlayerCard);

                        // Each holder is refilled with the other player's data, and then the two
                        // holders trade places in arrayListHolders.
                        PlayerCardView prevHolder = arrayListHolders.get(selectedPositionPrevious);
                        PlayerCardView currHolder = arrayListHolders.get(selectedPosition);
                        prevHolder.setPlayerInfo(context, playerCurrForPlayerCard);
                        prevHolder.setPlayerAdditionalInfo(context, playerCurrForPlayerCard);
                        currHolder.setPlayerInfo(context, playerPrevForPlayerCard);
                        currHolder.setPlayerAdditionalInfo(context, playerPrevForPlayerCard);

                        arrayListHolders.remove(currHolder);
                        arrayListHolders.add(selectedPositionPrevious, currHolder);
                        arrayListHolders.remove(prevHolder);
                        arrayListHolders.add(selectedPosition, prevHolder);

                        cancelSelectPlayerCard();
                        notifyDataSetChanged();
                    }
                });
            }

            // Sleeps one duration and adds it to time. An interruption is only printed, and time
            // still advances, so the loop always ends.
            private int doSomeWork() {
                try {
                    // ---simulate doing some work---
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return time += duration;
            }


        }).start();

        // The state is reset right away on the tapping thread, before the posted swap runs; the
        // posted runnable's cancelSelectPlayerCard sets it to 0 again at the end.
        globalApplication.previousFormationSelectedState = 0;
    }

    /**
     * A positive playerno shows the selection mark and an info icon that opens the dialog for that
     * number; 0 or a negative value hides both. The icon's listener is replaced on every call.
     */
    public void setPlayerClickedVisibility(RelativeLayout rl, int playerno) {
        ImageView imageView = (ImageView) rl.findViewById(R.id.playerInfo);
        if (playerno > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPlayerOverviewDialog(playerno);
                }
            });

            rl.findViewById(R.id.selectionMark).setVisibility(View.VISIBLE);

        } else {
            imageView.setVisibility(View.INVISIBLE);
            rl.findViewById(R.id.selectionMark).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the overview dialog for the selected player and wires its callbacks to this adapter
     * and to the player's formation view.
     */
    void showPlayerOverviewDialog(int playerno) {
        selectedServerData = null;
        // The record is matched against selectedPlayerno, using playerno in formation mode and
        // playerMasterno in first-player mode; with neither mode the key stays "".
        String key = "";
        if (isFormation)
            key = "playerno";
        else if (isFirstPlayerSetting) {
            key = "playerMasterno";
        }
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getInt(key) == selectedPlayerno) {
                selectedServerData = arrayList.get(i);
                break;
            }
        }

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        fragmentTransaction.addToBackStack(null);

        // In formation mode, processOnClickPlayerCard has already set selectedPlayernoPrevious to
        // the tapped player, so this lookup finds that card's Player.
        Player findPlayer = GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, selectedPlayernoPrevious);
        formationPlayerView = null;

        int playerFormationIndex = -1;


        // In first-player mode the player is found instead by matching playerOrigino against the
        // playerno argument, which the click handler took from playerMasterno.
        if (isFirstPlayerSetting) {
            for (int i = 0; i < arrayListAllPlayers.size(); i++) {
                Player playerfor = arrayListAllPlayers.get(i);
                if (playerfor.playerOrigino == playerno) {
                    findPlayer = playerfor;
                    break;
                }
            }
        }

        if (findPlayer != null) {
            Player player = findPlayer;

            if (!isFirstPlayerSetting) {
                // Builds a single index: 0 and up for formation slots and 30 plus the slot for
                // substitutes. For example, substitute slot 2 becomes 32, which maps back to child
                // 2 of layoutSubPlayers. A later match overwrites an earlier one.
                for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
                    if (globalApplication.isLineupB) {
                        if (player.playerno == globalApplication.arrayListPlayernoFormationB.get(i).intValue()) {
                            playerFormationIndex = i;
                        }
                    } else {
                        if (player.playerno == globalApplication.arrayListPlayernoFormationA.get(i).intValue()) {
                            playerFormationIndex = i;
                        }
                    }
                }
                for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
                    if (globalApplication.isLineupB) {
                        if (player.playerno == globalApplication.arrayListPlayernoSubstituteB.get(i).intValue()) {
                            playerFormationIndex = i + 30;
                        }
                    } else {
                        if (player.playerno == globalApplication.arrayListPlayernoSubstituteA.get(i).intValue()) {
                            playerFormationIndex = i + 30;
                        }
                    }
                }

                if (playerFormationIndex > -1) {
                    if (playerFormationIndex < 30) {
                        formationPlayerView = fragmentFormation.arrayListPositionViewOnFormation.get(playerFormationIndex);
                    } else {
                        formationPlayerView = (RelativeLayout) fragmentFormation.layoutSubPlayers.getChildAt(playerFormationIndex - 30);
                    }
                }
            }

            // Formation mode opens a normal overview, and first-player mode opens the
            // master-declare variant.
            if (isFormation) {
                boolean isMasterDeclare = false;
                dialogFragmentPlayer = DialogFragmentPlayerOverview.newInstance(player, playerno, isMasterDeclare);
            } else {
                if (isFirstPlayerSetting) {
                    boolean isMasterDeclare = true;
                    dialogFragmentPlayer = DialogFragmentPlayerOverview.newInstance(true, player, playerno, isMasterDeclare);
                }
            }
            // Dismissing the dialog clears the grid selection, and its previous/next buttons call
            // getSelectedPrevPlayer and getSelectedNextPlayer here.
            dialogFragmentPlayer.setDismissCallback(this);
            dialogFragmentPlayer.show(fragmentTransaction, "dialog");

            dialogFragmentPlayer.setPlayerChanger(this);

            // Each callback updates the Player captured at opening and redraws the grid. Name,
            // back number, overall and condition changes are also copied onto the formation view
            // when one was found.
            dialogFragmentPlayer.setDialogCallback(new DialogFragmentPlayerOverview.DialogCallback() {

                @Override
                public void onChangePlayerName(String playerName) {
                    player.playerName = playerName;
                    notifyDataSetChanged();
                    if (formationPlayerView != null) {
                        TextView textViewPlayerName = (TextView) formationPlayerView.findViewById(R.id.playerName);
                        textViewPlayerName.setText("" + playerName);
                    }

                }

                @Override
                public void onChangeBackNumber(int number, int otherPlayerno, int otherNumber) {
                    player.backNumber = number;
                    notifyDataSetChanged();
                    if (formationPlayerView != null) {
                        TextView TextViewBackNumber = (TextView) formationPlayerView.findViewById(R.id.backNumber);
                        TextViewBackNumber.setText("" + number);
                    }
                }

                @Override
                public void onChangeColorLabel(int playerno, int color) {
                    notifyDataSetChanged();
                }

                @Override
                public void onContract(int playerno, int leftContract) {
                    player.leftContract = leftContract;
                    notifyDataSetChanged();
                }

                @Override
                public void onChangeLoanType(int playerno, int type) {
                    player.loanType = type;
                    notifyDataSetChanged();
                }

                @Override
                public void onSellPlayer(int playerno) {
                    // Selling and releasing remove the player from all players, from the current
                    // and original records and from the shown list by playerno.
                    arrayListAllPlayers.remove(GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, playerno));
                    arrayList.remove(selectedServerData);
                    arrayListOriginal.remove(selectedServerData);
                    for (int i = 0; i < arrayListPlayersFiltered.size(); i++) {
                        if (arrayListPlayersFiltered.get(i).playerno == playerno) {
                            arrayListPlayersFiltered.remove(i);
                            break;
                        }
                    }

                    notifyDataSetChanged();
                }

                @Override
                public void onReleasePlayer(int playerno) {
                    arrayListAllPlayers.remove(GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, playerno));
                    arrayList.remove(selectedServerData);
                    arrayListOriginal.remove(selectedServerData);
                    for (int i = 0; i < arrayListPlayersFiltered.size(); i++) {
                        if (arrayListPlayersFiltered.get(i).playerno == playerno) {
                            arrayListPlayersFiltered.remove(i);
                            break;
                        }
                    }

                    notifyDataSetChanged();
                }

                @Override
                public void onChangeSkillUpgradeCount(int playerno, int skillUpgradeCount, int skillOverall) {
                    // A non-positive overall value is ignored, so only a real value replaces
                    // overAllCost.
                    if (skillOverall > 0) {
                        player.overAllCost = skillOverall;
                        notifyDataSetChanged();
                        if (formationPlayerView != null) {

                            TextView TextViewSkillOverall = (TextView) formationPlayerView.findViewById(R.id.skillOverall);
                            TextViewSkillOverall.setText("" + skillOverall);
                        }
                    }
                }

                @Override
                public void onChangeCondition(int playerno, int condition) {
                    player.condition = condition;
                    notifyDataSetChanged();
                    if (formationPlayerView != null) {
                        ImageView imageViewCondition = (ImageView) formationPlayerView.findViewById(R.id.condition);
                        if (imageViewCondition != null) {
                            // The formation view gets the icon for the condition value passed.
                            imageViewCondition.setImageResource(UtilityCytaNor.getConditionResId(condition));
                        }
                    }
                }
            });
        }
    }

    /**
     * Runs when the overview dialog closes; it records the dismissal and drops the current
     * selection.
     */
    @Override
    public void onDismiss() {
        playerDialogDismissed = true;
        cancelSelectPlayerCard();
    }


    /**
     * Hides the marks on both cards and resets all selection fields to their distinct sentinels.
     * In formation mode it also returns the shared state to 0 and turns off the formation
     * highlight.
     */
    public void cancelSelectPlayerCard() {
        if (selectedPlayerCardPrev != null) {
            setPlayerClickedVisibility(selectedPlayerCardPrev, 0);
        }
        if (selectedPlayerCardCurr != null) {
            setPlayerClickedVisibility(selectedPlayerCardCurr, 0);
        }

        selectedPlayerCardPrev = null;
        selectedPlayerCardCurr = null;
        selectedPositionPrevious = -1;
        selectedPosition = -2;
        selectedPlayernoPrevious = -3;
        selectedPlayerno = -4;

        if (isFormation) {
            globalApplication.previousFormationSelectedState = 0;
            fragmentFormation.setFormationVisibility(false);
        }
    }

    /**
     * Filter 0 shows everything; 1 keeps mainPosition 1–3, 2 keeps 4–10, 3 keeps 11–15, and 4
     * keeps 0. Filter 5 and up keep players whose colour label equals filter − 5, so filter 7
     * keeps label 2.
     */
    public void reloadListViewByFilterPosition() {
        ArrayList<SERVER_DATA> arrayListFiltered = new ArrayList<>();
        if (globalApplication.indexManagePlayerFilter == 0) {
            // arrayList becomes the same list object as arrayListOriginal, so a later in-place
            // sort also reorders the stored records.
            arrayList = arrayListOriginal;
        } else {
            for (int i = 0; i < arrayListOriginal.size(); i++) {
                int mainPosition = arrayListOriginal.get(i).getInt("mainPosition");
                if (globalApplication.indexManagePlayerFilter == 1) {
                    if (mainPosition >= 1 && mainPosition <= 3) {
                        arrayListFiltered.add(arrayListOriginal.get(i));
                    }
                } else if (globalApplication.indexManagePlayerFilter == 2) {
                    if (mainPosition >= 4 && mainPosition <= 10) {
                        arrayListFiltered.add(arrayListOriginal.get(i));
                    }
                } else if (globalApplication.indexManagePlayerFilter == 3) {
                    if (mainPosition >= 11 && mainPosition <= 15) {
                        arrayListFiltered.add(arrayListOriginal.get(i));
                    }
                } else if (globalApplication.indexManagePlayerFilter == 4) {
                    if (mainPosition == 0) {
                        arrayListFiltered.add(arrayListOriginal.get(i));
                    }
                } else {
                    // 5 이상은 컬러 라벨 필터 (라벨 = 필터 - 5)
                    int labelType = globalApplication.indexManagePlayerFilter - 5;
                    PlayerUserLabel playerUserLabel = PlayerUserLabel.getInstance();
                    int colorNumber = playerUserLabel.getPlayerLabel(arrayListOriginal.get(i).getInt("playerno"));
                    if (labelType == colorNumber) {
                        arrayListFiltered.add(arrayListOriginal.get(i));
                    }
                }
            }

            arrayList = arrayListFiltered;
        }

        // The shown list is rebuilt from arrayListAllPlayers by playerno, so the grid reuses the
        // same Player instances and keeps any edits made through the dialog.
        arrayListPlayersFiltered.clear();
        for (int i = 0; i < arrayList.size(); i++) {

            int playernoForPlayerCard = arrayList.get(i).getInt("playerno");
            Player player = GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, playernoForPlayerCard);
            arrayListPlayersFiltered.add(player);
        }

        notifyDataSetChanged();
    }

    /**
     * Sorts arrayList in place, because arrayListSorted is the same object. Sort index 0–4 picks
     * overall, class, position, condition or back number, and any other index keeps the current
     * order; the shown players are then rebuilt to match.
     */
    public void reloadListViewByFilterStatus(boolean sortDescending) {
        ArrayList<SERVER_DATA> arrayListSorted = arrayList;
        if (globalApplication.indexManagePlayerSort == 0) {
            if (!sortDescending) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorSkillOverallDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 1) {
            if (!sortDescending) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorClassDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 2) {
            if (!sortDescending) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorPositionAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorPositionDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 3) {

            if (!sortDescending) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorConditionAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorConditionDesc);
            }
        } else if (globalApplication.indexManagePlayerSort == 4) {

            if (!sortDescending) {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberAsc);
            } else {
                Collections.sort(arrayListSorted, UtilityCytaNor.comparatorBackNumberDesc);
            }
        }

        arrayList = arrayListSorted;
        arrayListPlayersFiltered.clear();
        for (int i = 0; i < arrayList.size(); i++) {

            int playernoForPlayerCard = arrayList.get(i).getInt("playerno");
            Player player = GlobalApplication.findPlayerFromPlayerno(arrayListAllPlayers, playernoForPlayerCard);
            arrayListPlayersFiltered.add(player);
        }

        notifyDataSetChanged();
    }

    /**
     * Moves the selection back one card and wraps from the first to the last; for example, size 5
     * at position 0 gives 4. It also updates selectedServerData so sell and release remove the
     * right record. An empty list makes the get throw, and the method returns null.
     */
    @Override
    public Player getSelectedPrevPlayer() {

        selectedPosition--;
        if (selectedPosition < 0) {
            selectedPosition = arrayListPlayersFiltered.size() - 1;
        }

        Player player = null;
        try {
            player = arrayListPlayersFiltered.get(selectedPosition);

            if (isFormation) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getInt("playerno") == player.playerno) {
                        selectedServerData = arrayList.get(i);
                        break;
                    }
                }
            } else if (isFirstPlayerSetting) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getInt("playerMasterno") == player.playerMasterno) {
                        selectedServerData = arrayList.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            player = null;
        }

        return player;
    }

    /**
     * Moves the selection forward one card and wraps past the end to 0, updating
     * selectedServerData as above. An empty list makes get(0) throw, so the method returns null.
     */
    @Override
    public Player getSelectedNextPlayer() {

        selectedPosition++;
        if (selectedPosition >= arrayListPlayersFiltered.size()) {
            selectedPosition = 0;
        }
        Player player = null;
        try {


            player = arrayListPlayersFiltered.get(selectedPosition);

            if (isFormation) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getInt("playerno") == player.playerno) {
                        selectedServerData = arrayList.get(i);
                        break;
                    }
                }
            } else if (isFirstPlayerSetting) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getInt("playerMasterno") == player.playerMasterno) {
                        selectedServerData = arrayList.get(i);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            player = null;
        }

        return player;
    }
}
