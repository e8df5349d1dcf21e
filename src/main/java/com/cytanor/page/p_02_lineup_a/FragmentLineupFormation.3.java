package com.cytanor.page.p_02_lineup_a;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.LeagueCheck;
import com.cytanor.network.server_query.QueryClubSetLineup;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentLineupSaveChemistry;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.ScrollViewBase;

import java.util.ArrayList;

public class FragmentLineupFormation extends FragmentBaseServerData
        implements DialogFragmentBasedServerData.DismissCallback, PlayerImage.PlayerImageCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener {

    ScrollViewBase scrollView;
    public ArrayList< RelativeLayout > arrayListPositionViewOnFormation;

    View mode_bg;

    ImageView icon_eye;
    ImageView icon_mode;
    ImageView imageViewGoToTop;

    boolean playerViewingModeFlipped;

    int scrollPositionFlipModeInvisible = 800;
    int scrollPositionGoToTopVisible = 890;

    ActivityGameScreen activityGameScreen;
    GlobalApplication globalApplication;

    QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
    QueryClubSetLineup queryClubSetLineup;

    boolean movePage = false;
    public boolean isViewCreated;
    public boolean onResumeFromSaveLineupFromMyself;
    public boolean onResumeFromSaveLineupFromOthers;
    public boolean onResumeFromLoadLineup;

    FragmentLineupPlayerRoles fragmentLineupPlayerRoles;
    FragmentLineupStrategy fragmentLineupStrategy;
    FragmentLineupChemistry fragmentLineupChemistry;

    DialogFragmentLineupSaveChemistry dialogFragmentLineupSaveChemistry;

    /**
     * Only touches the action bar once the view exists, because the activity views it uses may not
     * be ready earlier.
     */
    @Override
    public void setUserVisibleHint( boolean isVisibleToUser ) {
        super.setUserVisibleHint( isVisibleToUser );
        if( isViewCreated ) {
            if( isVisibleToUser ) {

                setFormationActionBar();

            } else {
                activityGameScreen.formation_indication.setVisibility( View.INVISIBLE );
            }
        }
    }

    /**
     * Hides the formation controls in the activity so they do not stay visible after this page's
     * view is gone.
     */
    public void onDestroyView() {
        super.onDestroyView();
        activityGameScreen.formation_indication.setVisibility( View.INVISIBLE );
        activityGameScreen.formationButton.setVisibility( View.INVISIBLE );
    }

    boolean playerDialogDismissed;

    /**
     * Records the dismissal before clearing the selected card.
     */
    @Override
    public void onDismiss() {
        playerDialogDismissed = true;
        cancelSelectPlayerCard();
    }

    /**
     * Appends to the given list without clearing it, so calling it twice on the same list doubles
     * its length.
     */
    public static void initArrayList( View fragmentView, ArrayList< RelativeLayout > arrayListPositionViewOnFormation, PlayerImage.PlayerImageCallback playerImageCallback ) {

        GlobalApplication globalApplication = null;

        try {
            globalApplication = GlobalApplication.getGlobalApplicationContext();
        } catch( Exception ex ) {
        }

        // The shared list is reused and cleared rather than replaced, so other holders of the same
        // list see the new contents.
        if( globalApplication.arrayListPlayerImage == null ) {
            globalApplication.arrayListPlayerImage = new ArrayList< PlayerImage >();
        } else {
            globalApplication.arrayListPlayerImage.clear();
        }

        // Eleven image holders, one per starting player; they are rebuilt on every call so earlier
        // callbacks are dropped.
        for( int i = 0; i < 11; i++ ) {
            globalApplication.arrayListPlayerImage.add( new PlayerImage() );
            if( playerImageCallback != null ) {
                globalApplication.arrayListPlayerImage.get( i ).setDownloadCallback( playerImageCallback );
            }
        }

        // Order matters: the index of each view in the list is the slot index used by the
        // formation arrays, from position_00 at 0 to position_29 at 29.
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_00 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_01 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_02 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_03 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_04 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_05 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_06 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_07 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_08 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_09 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_10 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_11 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_12 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_13 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_14 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_15 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_16 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_17 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_18 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_19 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_20 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_21 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_22 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_23 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_24 ) );

        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_25 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_26 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_27 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_28 ) );
        arrayListPositionViewOnFormation.add( ( RelativeLayout ) fragmentView.findViewById( R.id.position_29 ) );
    }

    void setFormationActionBar() {

        activityGameScreen.formation_indication.setVisibility( View.VISIBLE );
        activityGameScreen.textViewActionBarTitle.setText( getFormationPositionString() );
        activityGameScreen.formation_indication.setVisibility( View.VISIBLE );

        if( globalApplication.isLineupB ) {
            activityGameScreen.adapterActionBarFormationLineup.setSelectedIndex( 1 );
        } else {
            activityGameScreen.adapterActionBarFormationLineup.setSelectedIndex( 0 );
        }
    }

    /**
     * Redraws the pitch for a named formation string such as "4-4-2", using the players of
     * whichever lineup (A or B) is active, then refreshes cost, save button and position layout.
     */
    public void updateFormationDisplayNumbersStrategy( String positionNumbers ) {

        try {

            // Holds every formation slot followed by every substitute, including -1 entries, so
            // its indexes line up with the stored lists.
            ArrayList< Integer > formationArrayNow = new ArrayList< Integer >(); // player number array
            // Keeps only entries above -1, so its order is the order of filled slots in the stored
            // formation, which the fixed mappings below rely on.
            ArrayList< Integer > formationArrayNowCompact = new ArrayList< Integer >(); // to exclude empty space player number -1

            if( globalApplication.isLineupB ) {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {
                    if( globalApplication.arrayListPlayernoFormationB.get( i ) > -1 ) {
                        formationArrayNowCompact.add( globalApplication.arrayListPlayernoFormationB.get( i ) );
                    }
                    formationArrayNow.add( globalApplication.arrayListPlayernoFormationB.get( i ) );
                }
                for( int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++ ) {
                    formationArrayNow.add( globalApplication.arrayListPlayernoSubstituteB.get( i ) );
                }

            } else {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {
                    if( globalApplication.arrayListPlayernoFormationA.get( i ) > -1 ) {
                        formationArrayNowCompact.add( globalApplication.arrayListPlayernoFormationA.get( i ) );
                    }
                    formationArrayNow.add( globalApplication.arrayListPlayernoFormationA.get( i ) );
                }
                for( int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++ ) {
                    formationArrayNow.add( globalApplication.arrayListPlayernoSubstituteA.get( i ) );
                }
            }

            ArrayList< Integer > formationArrayNew = new ArrayList< Integer >(); // player number array, newly arranged

            // Thirty slots, indexes 0 to 29, one for each position view from initArrayList, all
            // starting empty (-1) so any slot a formation does not use stays blank.
            for( int i = 0; i < 30; i++ ) {
                formationArrayNew.add( -1 );
            }
            // Slot 27 always receives the eleventh placed player, so the compact list must hold at
            // least 11 entries; fewer throws, and the catch below shows the server error and
            // toggles the page.
            formationArrayNew.set( 27, formationArrayNowCompact.get( 10 ) );

            // Indexes 30 to 36 of the raw list are appended unchanged after the thirty field
            // slots, which requires the formation list plus substitutes to hold at least 37
            // entries; for example 30 formation slots plus 7 substitutes gives exactly that.
            formationArrayNew.add( formationArrayNow.get( 30 ) );
            formationArrayNew.add( formationArrayNow.get( 31 ) );
            formationArrayNew.add( formationArrayNow.get( 32 ) );
            formationArrayNew.add( formationArrayNow.get( 33 ) );
            formationArrayNew.add( formationArrayNow.get( 34 ) );
            formationArrayNew.add( formationArrayNow.get( 35 ) );
            formationArrayNew.add( formationArrayNow.get( 36 ) );

            // Each branch maps the first ten placed players to fixed slots of the 30-slot grid; a
            // string matching no branch leaves those ten slots empty and only slot 27 and the
            // substitutes are shown.
            if( positionNumbers.equals( "4-4-2" ) ) {

                formationArrayNew.set( 1, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 3, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 5 ) );

                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "4-3-3" ) ) {

                formationArrayNew.set( 0, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 2, formationArrayNowCompact.get( 1 ) );
                formationArrayNew.set( 4, formationArrayNowCompact.get( 2 ) );

                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 12, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );

                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "4-2-3-1" ) ) {

                formationArrayNew.set( 2, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 5, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 7, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 9, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 16, formationArrayNowCompact.get( 4 ) );

                formationArrayNew.set( 18, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 20, formationArrayNowCompact.get( 6 ) );
                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 24, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "3-5-2" ) ) {

                formationArrayNew.set( 1, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 3, formationArrayNowCompact.get( 1 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 2 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 12, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 6 ) );

                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 22, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 9 ) );

            } else if( positionNumbers.equals( "3-4-3" ) ) {

                formationArrayNew.set( 0, formationArrayNowCompact.get( 0 ) );
                formationArrayNew.set( 2, formationArrayNowCompact.get( 1 ) );
                formationArrayNew.set( 4, formationArrayNowCompact.get( 2 ) );

                formationArrayNew.set( 10, formationArrayNowCompact.get( 3 ) );
                formationArrayNew.set( 11, formationArrayNowCompact.get( 4 ) );
                formationArrayNew.set( 13, formationArrayNowCompact.get( 5 ) );
                formationArrayNew.set( 14, formationArrayNowCompact.get( 6 ) );

                formationArrayNew.set( 21, formationArrayNowCompact.get( 7 ) );
                formationArrayNew.set( 22, formationArrayNowCompact.get( 8 ) );
                formationArrayNew.set( 23, formationArrayNowCompact.get( 9 ) );
            }

            updateFormationDisplay( formationArrayNew );
            updateTeamCostSpiritDisplay();
            flipPlayersView( playerViewingModeFlipped );

            // Saving is only offered when the total cost check passes; otherwise the save button
            // is disabled regardless of lineup changes.
            if( checkTotalCostPossible() ) {

                checkLineupChange();
            } else {
                enableSaveButton( false );
            }

            // The layout is hidden before positions are rearranged for the active lineup.
            setFormationVisibility( false );
            if( globalApplication.isLineupB ) {

                rearrangeFormationLocation( arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1 );
            } else {

                rearrangeFormationLocation( arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1 );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
            DialogFragmentBasic.showBasicAlertMessage( getActivity(), getString( R.string.str_Server_Error ) );
            activityGameScreen.TogglePage( 2000 );
        }
    }

    /**
     * Builds the label from the row counts, read from index 4 down to index 0; for counts
     * {1,0,0,4,4,...} this gives "4-4-1".
     */
    String getFormationPositionString() {

        int[] numbers = getFormationPositionCount();

        String positionNumbers = "";

        positionNumbers += Integer.toString( numbers[ 4 ] );
        positionNumbers += "-";
        // When row 2 is empty the two outer midfield rows are shown separately; otherwise rows 1,
        // 2 and 3 are summed into one number, e.g. 2+1+3 gives "6".
        if( numbers[ 2 ] == 0 ) {
            positionNumbers += Integer.toString( numbers[ 3 ] );
            positionNumbers += "-";
            positionNumbers += Integer.toString( numbers[ 1 ] );
            positionNumbers += "-";
        } else {
            positionNumbers += Integer.toString( numbers[ 3 ] + numbers[ 2 ] + numbers[ 1 ] );
            positionNumbers += "-";
        }
        positionNumbers += Integer.toString( numbers[ 0 ] );

        return positionNumbers;
    }

    /**
     * Returns how many filled slots (value above -1) fall into each of six row counters for the
     * active lineup.
     */
    int[] getFormationPositionCount() {

        int[] positionNumbers = { 0, 0, 0, 0, 0, 0 };
        // Sized from lineup A's list even when lineup B is read, so B must not be longer than A or
        // the copy below throws.
        int[] numbers = new int[ globalApplication.arrayListPlayernoFormationA.size() ];

        if( globalApplication.isLineupB ) {

            for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {
                numbers[ i ] = globalApplication.arrayListPlayernoFormationB.get( i );
            }
        } else {

            for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {
                numbers[ i ] = globalApplication.arrayListPlayernoFormationA.get( i );
            }
        }
        for( int i = 0; i < numbers.length; i++ ) {

            // Groups the slots into rows of five, so slots 0 to 4 count into row 0, 5 to 9 into
            // row 1, and so on.
            int index = i / 5;

            // Slots 15 and 19 are shifted into the next row's counter; for example slot 15 would
            // be row 3 but counts as row 4, and slot 19 would be row 3 but counts as row 4 too.
            if( i == 15 || i == 19 ) {
                index++;
            }

            if( numbers[ i ] > -1 ) {
                positionNumbers[ index ] += 1;
            }
        }
        return positionNumbers;
    }

    void processEndScroll() {

        int scrollY = scrollView.getScrollY();
        // The mode icons hide past 800 px of scroll and the go-to-top button shows from 890 px, so
        // between the two neither set is visible.
        if( scrollY > scrollPositionFlipModeInvisible ) {

            icon_eye.setVisibility( View.INVISIBLE );
            icon_mode.setVisibility( View.INVISIBLE );
            mode_bg.setVisibility( View.INVISIBLE );
        } else {

            icon_eye.setVisibility( View.VISIBLE );
            icon_mode.setVisibility( View.VISIBLE );
            mode_bg.setVisibility( View.VISIBLE );
        }

        if( scrollY < scrollPositionGoToTopVisible ) {
            imageViewGoToTop.setVisibility( View.INVISIBLE );
        } else {
            imageViewGoToTop.setVisibility( View.VISIBLE );
        }
    }

    long startTime = 0;
    Handler handler = new Handler();

    @Override
    public void onResume() {

        super.onResume();

        long time = System.currentTimeMillis();
        long diff = time - startTime;

        Log.d( "SC", "formation - onResume(): " + Long.toString( diff ) );

        try {

            if( globalApplication.isLineupB ) {

                // Lineup B only looks up the sibling fragments once, but lineup A refreshes
                // strategy and chemistry on every resume.
                if (fragmentLineupPlayerRoles == null) {
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupB.mAdapter.getItem (1);
                }
                if (fragmentLineupStrategy == null) {
                    fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupB.mAdapter.getItem (2);
                }
                if (fragmentLineupChemistry == null) {
                    fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupB.mAdapter.getItem (3);
                }

            } else {

                if (fragmentLineupPlayerRoles == null) {
                    fragmentLineupPlayerRoles = (FragmentLineupPlayerRoles) activityGameScreen.mFragmentLineupA.mAdapter.getItem (1);
                }

                fragmentLineupStrategy = (FragmentLineupStrategy) activityGameScreen.mFragmentLineupA.mAdapter.getItem( 2 );
                fragmentLineupChemistry = (FragmentLineupChemistry) activityGameScreen.mFragmentLineupA.mAdapter.getItem( 3 );
            }
        } catch( Exception ex ) {
            ex.printStackTrace();
        }

        // At most one resume flag is handled and cleared per resume, in this order of priority.
        if( onResumeFromSaveLineupFromMyself ) {

            onResumeFromSaveLineupFromMyself = false;

            activityGameScreen.updateBottomMenu();
            setFormationActionBar();
        } else if( onResumeFromSaveLineupFromOthers ) {

            onResumeFromSaveLineupFromOthers = false;
        } else if( onResumeFromLoadLineup ) {

            onResumeFromLoadLineup = false;
            loadFromSaveFile();
        }

        activityGameScreen.blinkLineUpButton();
        UtilityAndroid.blinkRepeatView( mode_bg, 5 );
    }

    @Override
    public void QuerySuccess( String url ) {

        // 1. QueryPlayerGetMyPlayers //
        if( queryPlayerGetMyPlayers.getUrl().equals( url ) ) {

            Log.d( "SC", "formation - processQueryPlayerGetMyPlayers() 01: " + Long.toString( System.currentTimeMillis() - startTime ) );

            processQueryPlayerGetMyPlayers();

            Log.d( "SC", "formation - processQueryPlayerGetMyPlayers() 02: " + Long.toString( System.currentTimeMillis() - startTime ) );

        } else if( queryClubSetLineup.getUrl().equals( url ) ) {

            // 2. QueryClubSetLineup //

            processQueryClubSetLineup( queryClubSetLineup );
            displayNewLineupChemistryPopup();

            // Polls every 50 ms on a background thread until the chemistry popup is dismissed,
            // then posts back to the main thread so the next popup is shown from the UI thread.
            Thread checkPopupTask = new Thread( new Runnable() {
                @Override
                public void run() {

                    while( !dialogFragmentLineupSaveChemistry.dismissed ) {
                        doSomeWork();
                    }

                    handler.post( new Runnable() {
                        @Override
                        public void run() {

                            // Checked again on the main thread before the next popup is shown.
                            if( dialogFragmentLineupSaveChemistry.dismissed ) {
                                displaySoonGamePopup();
                            }
                        }
                    });
                }

                private int doSomeWork() {
                    try {
                        Thread.sleep( 50 );
                    } catch( InterruptedException e ) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            } );

            checkPopupTask.start();

            // These sibling fragments were fetched in onResume; if onResume has not run they are
            // still null here.
            fragmentLineupPlayerRoles.processQueryClubSetLineup();
            fragmentLineupStrategy.processQueryClubSetLineup();

            fragmentLineupChemistry.needUpdate = true;
            fragmentLineupChemistry.onResume();
        }
    }

    boolean unconfirmedLeagueGameExist() {

        boolean unconfirmedGameExist = false;
        // Any positive count means an unconfirmed league game; the count replaces the placeholder
        // character in the message.
        int unconfirmedCurrLeagueGame = queryPlayerGetMyPlayers.getInt( "unconfirmedCurrLeagueGame" );
        if( unconfirmedCurrLeagueGame > 0 ) {
            unconfirmedGameExist = true;
        }
        if( unconfirmedGameExist ) {

            LeagueCheck leagueCheck = GlobalApplication.getLeagueCheck();

            leagueCheck.setIsConfirmProcess( true );
            leagueCheck.setIsSeasonOver( false );

            // Marks that the page should change once the user confirms the alert, which goes to
            // this fragment as its listener.
            movePage = true;

            String messageStr = getResources().getString( R.string.str_Unconfirmed_Curr_Dialog );
            String replacedMessageStr = messageStr.replace( "\u24a9", "" + unconfirmedCurrLeagueGame );
            DialogFragmentBasic.showBasicAlertMessage( getActivity(), replacedMessageStr, this );
        }
        return unconfirmedGameExist;
    }

    /**
     * With showMessage set, reads the server's formation list for the active lineup; otherwise
     * reads the local list. A player number of 0 counts as a youth player.
     */
    void youthPlayerExist( boolean showMessage ) {

        boolean youthExist = false;

        if( showMessage ) {

            String keyFormationAB = "formationA";
            if( globalApplication.isLineupB ) {
                keyFormationAB = "formationB";
            }

            for( int i = 0; i < queryPlayerGetMyPlayers.serverData.mapDataArray.get( keyFormationAB ).size(); i++ ) {

                int playerno = Integer.parseInt( queryPlayerGetMyPlayers.serverData.mapDataArray.get( keyFormationAB ).get( i ) );
                if( playerno == 0 ) {
                    youthExist = true;
                    break;
                }
            }
        } else {

            if( globalApplication.isLineupB ) {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++ ) {

                    int playerno = globalApplication.arrayListPlayernoFormationB.get( i );
                    if( playerno == 0 ) {
                        youthExist = true;
                        break;
                    }
                }
            } else {

                for( int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++ ) {

                    int playerno = globalApplication.arrayListPlayernoFormationA.get( i );
                    if( playerno == 0 ) {
                        youthExist = true;
                        break;
                    }
                }
            }
        }

        // The youth flag for the active lineup is set or cleared to match the list, and the bottom
        // menu is refreshed in both cases.
        if( youthExist ) {
            if( globalApplication.isLineupB ) {
                activityGameScreen.gameData.youthBYN = true;
            } else {
                activityGameScreen.gameData.youthAYN = true;
            }
            activityGameScreen.updateBottomMenu();
            if( showMessage ) {

                // Removes any earlier fragment tagged "dialog" before the youth warning is shown.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag( "dialog" );
                if( prev != null ) {
                    ft.remove( prev );
                }
                ft.addToBackStack( null );

                String message = getResources().getString( R.string.str_Youth_Warning );
                DialogFragmentBasic.showBasicAlertMessage( activityGameScreen, message );
            }
        } else {
            if( globalApplication.isLineupB ) {
                activityGameScreen.gameData.youthBYN = false;
            } else {
                activityGameScreen.gameData.youthAYN = false;
            }
            activityGameScreen.updateBottomMenu();
        }
    }
}
