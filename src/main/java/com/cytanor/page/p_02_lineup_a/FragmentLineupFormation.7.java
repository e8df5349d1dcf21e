package com.cytanor.page.p_02_lineup_a;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.model.Player;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;

import java.util.ArrayList;

// Lineup A Page (Formation)

public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback{

    // Variables
    boolean previouslyRedcardInjurySelected;
    public RelativeLayout selectedPlayerCardCurr = null;
    public LinearLayout layoutSubPlayers;
    PlayerCardGridViewAdapter adapter;
    GlobalApplication globalApplication;
    public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;
    ActivityGameScreen activityGameScreen;

    Handler handler = new Handler();
    int duration = 250;
    int time = 0;
    int timeProgress = 0;
    boolean once;


    void processFormationLogic(int prevIndex, int prevPlayerno, int currIndex, int currPlayerno)
    {
        if (prevIndex == currIndex) // Same selection
        {
            cancelSelectPlayerCard();
        }
        else
        {
            if (globalApplication.previousFormationSelectedState == 2) // SubstitutePlayerClick
            {
                // A substitute click arrives with its index offset by 30, so 30 is subtracted here
                // to get the slot in the substitute row; the GK check below adds it back because
                // it expects the raw value.
                prevIndex -= 30;
            }

            // Previous View not from Field
            if (globalApplication.previousFormationSelectedState == 0)
            {
                processClickedFormation(currIndex, currPlayerno);
            }
            else
            {
                if (globalApplication.previousFormationSelectedState == 2)  // From substitute
                {
                    // Restores the +30 offset so the GK check sees the same index the click
                    // produced; returning leaves the current selection untouched.
                    if (checkGKPositionError(prevIndex + 30, prevPlayerno, currIndex, currPlayerno))
                        return;
                }
                else // from Formation
                {
                    if (checkGKPositionError(prevIndex, prevPlayerno, currIndex, currPlayerno))
                        return;
                }

                Player playerPrev = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayerno);
                Player playerCurr = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayerno);

                boolean checkDuplicate = true;
                Player lineupPlayer = null;
                // Both indices valid means a move inside the field or a swap between known slots,
                // which can never add a new player, so no duplicate scan is needed.
                if (prevIndex != -1 && currIndex != -1)
                {
                    checkDuplicate = false;
                }
                else if (prevIndex == -1)
                {
                    lineupPlayer = playerPrev;
                }
                else if (currIndex == -11)
                {
                    lineupPlayer = playerCurr;
                }

                if (playerPrev != null && playerCurr != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        // Kind 3 marks a youth lineup player; only when one side is youth can the
                        // swap bring in a second copy of the same origin player, so otherwise the
                        // scan is skipped.
                        if (playerPrev.lineupBKind != 3 && playerCurr.lineupBKind != 3) // Youth Lineup
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerPrev.lineupAKind != 3 && playerCurr.lineupAKind != 3) // Youth Lineup
                            checkDuplicate = false;
                    }
                }
                else if (playerPrev == null && playerCurr != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        // Kinds 1 and 2 are already in the lineup (substitute or placed), so
                        // moving such a player into an empty slot cannot create a duplicate.
                        if (playerCurr.lineupBKind == 1 || playerCurr.lineupBKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerCurr.lineupAKind == 1 || playerCurr.lineupAKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                }
                else if (playerCurr == null && playerPrev != null)
                {
                    if (globalApplication.isLineupB)
                    {
                        if (playerPrev.lineupBKind == 1 || playerPrev.lineupBKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                    else
                    {
                        if (playerPrev.lineupAKind == 1 || playerPrev.lineupAKind == 2) // Substitute
                            checkDuplicate = false;
                    }
                }

                // check duplicates
                if (checkDuplicate)
                {
                    ArrayList<Integer> arrayListPlayerno;
                    if (globalApplication.isLineupB)
                        arrayListPlayerno = globalApplication.arrayListPlayernoFormationB;
                    else
                        arrayListPlayerno = globalApplication.arrayListPlayernoFormationA;

                    for (int i = 0; i < arrayListPlayerno.size(); i++)
                    {
                        int playerno = arrayListPlayerno.get(i);
                        if (playerno != -1)
                        {
                            Player findPlayer = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);
                            // Duplicates are judged by playerOrigino, not playerno, so two cards
                            // of the same origin player count as the same person. Slots holding -1
                            // are empty and skipped.
                            if (findPlayer != null && findPlayer.playerOrigino == lineupPlayer.playerOrigino)
                            {
                                // Error
                                DialogFragmentBasic.showBasicAlertMessage(activityGameScreen, getString(R.string.str_Error_DuplicatePlayer));
                                // State 3 means the selection came from the all-players grid,
                                // whose highlight is owned by the adapter; every other state owns
                                // the highlight on this fragment.
                                if (globalApplication.previousFormationSelectedState == 3) // Substitution
                                    adapter.cancelSelectPlayerCard();
                                else
                                    cancelSelectPlayerCard();
                                return;
                            }
                        }
                    }
                }

                // get player data
                int prevCost = 0, currCost = 0, prevSpirit = 0, currSpirit = 0, prevChemistry = -1, currChemistry = -1;

                // Playerno 0 is an empty slot: it gets cost 1 and spirit 50 as its placeholder
                // values, and chemistry stays -1 (no team color). A playerno that is not found
                // also leaves cost and spirit at 0.
                if (prevPlayerno == 0)
                {
                    prevCost = 1;   // TYPE_EMPTY
                    prevSpirit = 50;
                }
                else
                {
                    if (playerPrev != null)
                    {
                        prevCost = playerPrev.cost;
                        prevSpirit = playerPrev.spirit;
                        prevChemistry = playerPrev.teamColor;
                    }
                }

                if (currPlayerno == 0)
                {
                    currCost = 1;   // TYPE_EMPTY
                    currSpirit = 50;
                }
                else
                {
                    if (playerCurr != null)
                    {
                        currCost = playerCurr.cost;
                        currSpirit = playerCurr.spirit;
                        currChemistry = playerCurr.teamColor;
                    }
                }

                if (globalApplication.previousFormationSelectedState == 1) // Field to Field
                {
                    processClickedFormationToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                }
                else if (globalApplication.previousFormationSelectedState == 2) // Substitute to Field
                {
                    processClickedSubstituteToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                }
                else if (globalApplication.previousFormationSelectedState == 3) // All to Field
                {
                    // Search Index on Formation, Substitute
                    boolean previousPlayerOnFormation = false, previousPlayerOnSubstitute = false;
                    // Starts as prevIndex so the all-to-field fallback keeps the original index
                    // when the player is in neither list.
                    int newPrevIndex = prevIndex;

                    // For a grid selection the player may already be on the field or the bench;
                    // searching the field first means a player listed in both is treated as a
                    // field move.
                    if (globalApplication.isLineupB)
                    {
                        for (int index = 0; index < globalApplication.arrayListPlayernoFormationB.size(); index++)
                        {
                            if (globalApplication.arrayListPlayernoFormationB.get(index) == prevPlayerno)
                            {
                                newPrevIndex = index;
                                previousPlayerOnFormation = true;
                                break;
                            }
                        }

                        if (previousPlayerOnFormation == false)
                        {
                            for (int index = 0; index < globalApplication.arrayListPlayernoSubstituteB.size(); index++)
                            {
                                if (globalApplication.arrayListPlayernoSubstituteB.get(index) == prevPlayerno)
                                {
                                    newPrevIndex = index;
                                    previousPlayerOnSubstitute = true;
                                    break;
                                }
                            }
                        }
                    }
                    else
                    {
                        for (int index = 0; index < globalApplication.arrayListPlayernoFormationA.size(); index++)
                        {
                            if (globalApplication.arrayListPlayernoFormationA.get(index) == prevPlayerno)
                            {
                                newPrevIndex = index;
                                previousPlayerOnFormation = true;
                                break;
                            }
                        }

                        if (previousPlayerOnFormation == false)
                        {
                            for (int index = 0; index < globalApplication.arrayListPlayernoSubstituteA.size(); index++)
                            {
                                if (globalApplication.arrayListPlayernoSubstituteA.get(index) == prevPlayerno)
                                {
                                    newPrevIndex = index;
                                    previousPlayerOnSubstitute = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (previousPlayerOnFormation)
                    {
                        processClickedFormationToFormation(newPrevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                    }
                    else if (previousPlayerOnSubstitute)
                    {
                        processClickedSubstituteToFormation(newPrevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                    }
                    else
                    {
                        // Player is not in either list, so it comes in fresh from the grid. If
                        // that call flagged a red card or injury selection, the flag is cleared
                        // and the method stops before kinds, cost and save state are updated.
                        processClickedAllToFormation(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);
                        if (previouslyRedcardInjurySelected)
                        {
                            previouslyRedcardInjurySelected = false;
                            return;
                        }
                    }
                }

                // Update player lineupno
                if (globalApplication.isLineupB)
                {
                    // Kind bookkeeping after the move: 1 = substitute, 2 = placed on field from
                    // the bench, a swap exchanges the two kinds so each player keeps the role of
                    // the slot it moved into.
                    if (playerPrev == null && playerCurr == null) {}    // Do nothing
                    else
                    {
                        if (playerPrev == null && playerCurr != null)
                        {
                            // Put from Substitute (playerCurr.lineupBKind != 1, 2) to Formation (2)
                            if (globalApplication.previousFormationSelectedState == 2)
                                playerCurr.lineupBKind = 2;
                        }
                        else if (playerPrev != null && playerCurr == null)
                        {
                            // Put from Formation (0, 2) to Substitute (1)
                            playerPrev.lineupBKind = 1;
                        }
                        else
                        {
                            // Switch Lineupno
                            int temp = playerPrev.lineupBKind;
                            // Plain three-step swap through temp; assigning directly would lose
                            // the first value.
                            playerPrev.lineupBKind = playerCurr.lineupBKind;
                            playerCurr.lineupBKind = temp;
                        }
                    }
                }
                else
                {
                    if (playerPrev == null && playerCurr == null) {}    // Do nothing
                    else
                    {
                        if (playerPrev == null && playerCurr != null)
                        {
                            // Put from Substitute to Formation
                            if (globalApplication.previousFormationSelectedState == 2)
                                playerCurr.lineupAKind = 2;
                        }
                        else if (playerPrev != null && playerCurr == null)
                        {
                            // Put from Formation to Substitute
                            playerPrev.lineupAKind = 1;
                        }
                        else
                        {
                            // Switch Lineupno
                            int temp = playerPrev.lineupAKind;
                            playerPrev.lineupAKind = playerCurr.lineupAKind;
                            playerCurr.lineupAKind = temp;
                        }
                    }
                }

                // Save stays disabled while the total cost limit is exceeded; otherwise
                // checkLineupChange decides whether there is anything to save.
                if (checkTotalCostPossible())   // Check Total Cost
                    checkLineupChange();
                else
                    enableSaveButton(false);

                // Refreshed after kinds change so cost and spirit totals reflect the new lineup.
                updateTeamCostSpiritDisplay();

                if (globalApplication.previousFormationSelectedState == 3) // Substitution
                    adapter.cancelSelectPlayerCard();
                else
                    cancelSelectPlayerCard();
                // The grid shows lineup kinds, so it is redrawn after every completed move.
                adapter.notifyDataSetChanged();
            }
        }
    }

    void processClickedFormation(int currIndex, int currPlayerno)
    {
        // rearrange formation location

        if (currIndex == 27)
        {
            setFormationVisibility(false);
        }
        else
        {
            if (globalApplication.isLineupB)
                rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, currIndex);
            else
                rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, currIndex);

            setFormationVisibility(true);
        }

        setFormationPlayerClickedVisibility(selectedPlayerCardCurr, currPlayerno);

        // State 1 makes the next click be handled as field-to-field (or as a field-to-bench path
        // when the target is not on the field).
        globalApplication.previousFormationSelectedState = 1;   // Current Field
    }

    /**
     * Swaps two field slots: data is updated first, then both position views animate toward each
     * other and their player child views are exchanged when the animations end.
     */
    public void processClickedFormationToFormation(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex, int currPlayerno, int currCost, int currSpirit, int currChemistry)
    {
        // Update Lineup
        updateFormationLineup(prevIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry, currIndex, currPlayerno, currCost, currSpirit, currChemistry);

        // previous location, current location
        final RelativeLayout rlPrev = arrayListPositionViewOnFormation.get(prevIndex);
        final RelativeLayout rlCurr = arrayListPositionViewOnFormation.get(currIndex);

        // Each position view is expected to hold child 0 as the empty placeholder and child 1 as
        // the player card; the casts and swaps below rely on that layout.
        final RelativeLayout rlPrevChild0 = (RelativeLayout) rlPrev.getChildAt(0);
        final RelativeLayout rlPrevChild1 = (RelativeLayout) rlPrev.getChildAt(1);
        final RelativeLayout rlCurrChild0 = (RelativeLayout) rlCurr.getChildAt(0);
        final RelativeLayout rlCurrChild1 = (RelativeLayout) rlCurr.getChildAt(1);

        final int prevPlayernoFinal = prevPlayerno;
        final int currPlayernoFinal = currPlayerno;

        // animation
        once = false;
        time = 0;
        timeProgress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sleeps in steps of duration (250 ms) off the main thread; with time starting at
                // 0 the loop posts twice (time 250, then 500) before ending, so the posted work
                // runs on the UI thread via the handler.
                while (timeProgress <= duration) {
                    timeProgress = doSomeWork();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (once == false) {
                                Rect rectPrev = new Rect();
                                Rect rectCurr = new Rect();
                                rlPrev.getGlobalVisibleRect(rectPrev);
                                rlCurr.getGlobalVisibleRect(rectCurr);

                                int leftFactor = 0, bottomFactor = 0;

                                // Current playerno -1 means the target slot has no player card, so
                                // only the previous slot animates and the card is moved in its end
                                // callback instead.
                                if (currPlayernoFinal != -1) {
                                    // Moves the current slot over the previous one: delta is
                                    // previous minus current, so both bottoms meet. For example
                                    // prev left 100 and curr left 300 gives -200 on x.
                                    TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
                                    anim1.setDuration(duration);
                                    anim1.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            // move the previous player view (rlPrevChild1) to rlCurr
                                            rlCurr.clearAnimation();
                                            try {
                                                // Hides the placeholder of the target slot and
                                                // removes its old card before the moved card is
                                                // added, so child 1 stays the only card.
                                                RelativeLayout positionPlayerCurrEmpty = (RelativeLayout) rlCurr.getChildAt(0);
                                                positionPlayerCurrEmpty.setVisibility(View.INVISIBLE);

                                                RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                                                if (positionPlayerCurrPlayer != null)
                                                    rlCurr.removeView(rlCurrChild1);

                                                // A view can have only one parent; it must be
                                                // detached before addView or Android throws.
                                                if (rlPrevChild1.getParent() != null)
                                                    ((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);

                                                // Positive playerno is a real player whose overall
                                                // depends on position, so the value is recomputed
                                                // for the new slot; other values are treated as
                                                // youth and only recolored.
                                                if (prevPlayernoFinal > 0) {
                                                    Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayernoFinal);
                                                    int overall = player.playerValue.getOverallFromIndex(currIndex);
                                                    ((TextView) rlPrevChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                }
                                                else
                                                    setYouthPlayerBackgroundColorOnFormation(rlPrevChild1, currIndex);

                                                rlCurr.addView(rlPrevChild1);
                                            }
                                            catch (Exception e)
                                            {
                                                e.printStackTrace();
                                                // Any failure in the view swap leaves the screen
                                                // inconsistent, so an error is shown and the page is
                                                // switched away.
                                                DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
                                                activityGameScreen.TogglePage(2000);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {
                                        }
                                    });

                                    rlCurr.startAnimation(anim1);
                                }

                                // Mirror of anim1 from the previous slot to the current one,
                                // aligned by right edges. leftFactor and bottomFactor stay 0.
                                TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.right - rectPrev.right + leftFactor, 0, rectCurr.bottom - rectPrev.bottom + bottomFactor);
                                anim2.setDuration(duration);
                                anim2.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        rlPrev.clearAnimation();
                                        try {
                                            // Moving into an empty slot: the card is moved here,
                                            // the old slot shows its placeholder again, the title
                                            // is updated and the positions are laid out again for
                                            // the new index.
                                            if (currPlayernoFinal == -1) // get the data position
                                            {
                                                try {
                                                    RelativeLayout positionPlayerCurrEmpty = (RelativeLayout) rlCurr.getChildAt(0);
                                                    positionPlayerCurrEmpty.setVisibility(View.INVISIBLE);

                                                    RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                                                    if (positionPlayerCurrPlayer != null)
                                                        rlCurr.removeView(rlCurrChild1);

                                                    if (rlPrevChild1.getParent() != null)
                                                        ((RelativeLayout) rlPrevChild1.getParent()).removeView(rlPrevChild1);

                                                    if (prevPlayernoFinal > 0) {
                                                        Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, prevPlayernoFinal);
                                                        int overall = player.playerValue.getOverallFromIndex(currIndex);
                                                        ((TextView) rlPrevChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                    } else
                                                        setYouthPlayerBackgroundColorOnFormation(rlPrevChild1, currIndex);

                                                    rlCurr.addView(rlPrevChild1);

                                                    RelativeLayout positionPlayerPrevEmpty = (RelativeLayout) rlPrev.getChildAt(0);
                                                    positionPlayerPrevEmpty.setVisibility(View.VISIBLE);
                                                    rlPrev.removeView(rlPrevChild1);

                                                    activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());

                                                    if (globalApplication.isLineupB)
                                                        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, currIndex);
                                                    else
                                                        rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, currIndex);
                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                    DialogFragmentBasic.showBasicAlertMessage(getActivity(), getString(R.string.str_Server_Error));
                                                    activityGameScreen.TogglePage(2000);
                                                }
                                            }
                                            else {
                                                // Swap case: the card that was in the current slot
                                                // goes to the previous slot with its overall
                                                // recalculated for prevIndex.
                                                rlPrev.removeView(rlPrevChild1);

                                                if (rlCurrChild1.getParent() != null)
                                                    ((RelativeLayout) rlCurrChild1.getParent()).removeView(rlCurrChild1);

                                                if (currPlayernoFinal > 0) {
                                                    Player player = GlobalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, currPlayernoFinal);
                                                    int overall = player.playerValue.getOverallFromIndex(prevIndex);
                                                    ((TextView) rlCurrChild1.findViewById(R.id.skillOverall)).setText("" + overall);
                                                } else
                                                    setYouthPlayerBackgroundColorOnFormation(rlCurrChild1, prevIndex);

                                                rlPrev.addView(rlCurrChild1);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });

                                rlPrev.startAnimation(anim2);

                                once = true;
                            }
                        }
                    });
                }
            }

            private int doSomeWork()
            {
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time += duration;
                return time;
            }
        }).start();
    }

    /**
     * Moves a bench player to the field and the field player (if any) to the bench at the same
     * bench index; data lists are updated before the new views are built.
     */
    public void processClickedSubstituteToFormation(int prevIndex, int prevPlayerno, int prevCost, int prevSpirit, int prevChemistry, int currIndex, int currPlayerno, int currCost, int currSpirit, int currChemistry) {
        updateFormationLineup(currIndex, prevPlayerno, prevCost, prevSpirit, prevChemistry);
        updateSubstituteLineup(prevIndex, currPlayerno, currCost, currSpirit, currChemistry);

        // new player views for the formation and substitute positions
        final View viewPlayerFormation = getFormationPlayerView(currIndex, prevPlayerno);
        final View viewPlayerSubstitute = getSubstitutePlayerView(prevIndex, currPlayerno);

        final RelativeLayout rlCurr = arrayListPositionViewOnFormation.get(currIndex);

        // animation
        once = false;
        time = 0;
        timeProgress = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(timeProgress <= duration)
                {
                    timeProgress = doSomeWork();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (once == false)
                            {
                                Rect rectPrev = new Rect();
                                Rect rectCurr = new Rect();
                                // Bench child at prevIndex is looked up each time on the UI
                                // thread; prevIndex here is already the offset-free bench index.
                                layoutSubPlayers.getChildAt(prevIndex).getGlobalVisibleRect(rectPrev);
                                rlCurr.getGlobalVisibleRect(rectCurr);

                                TranslateAnimation anim1 = new TranslateAnimation(0, rectPrev.left - rectCurr.left, 0, rectPrev.bottom - rectCurr.bottom);
                                anim1.setDuration(duration);
                                rlCurr.startAnimation(anim1);

                                TranslateAnimation anim2 = new TranslateAnimation(0, rectCurr.left - rectPrev.left, 0, rectCurr.bottom - rectPrev.bottom);
                                anim2.setDuration(duration);
                                layoutSubPlayers.getChildAt(prevIndex).startAnimation(anim2);

                                once = true;
                            }
                        }
                    });
                }

                // Posted after the loop, so it runs after the animation posts; it replaces the
                // bench child at the same index and the field slot's card (child 1) with the new
                // views.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutSubPlayers.getChildAt(prevIndex).clearAnimation();
                        rlCurr.clearAnimation();

                        layoutSubPlayers.removeViewAt(prevIndex);
                        layoutSubPlayers.addView(viewPlayerSubstitute, prevIndex);

                        RelativeLayout positionPlayerCurrPlayer = (RelativeLayout) rlCurr.getChildAt(1);
                        // Child 1 is the old player card; removing it before adding keeps the slot
                        // with one placeholder and one card.
                        rlCurr.removeView(positionPlayerCurrPlayer);
                        rlCurr.addView(viewPlayerFormation);
                    }
                });
            }

            // Same timing helper as in the field swap: each call sleeps duration ms and returns
            // the running total.
            private int doSomeWork() {
                try {
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                time += duration;
                return time;
            }
        }).start();
    }

}
