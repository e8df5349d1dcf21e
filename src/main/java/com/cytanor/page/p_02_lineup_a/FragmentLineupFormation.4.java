package com.cytanor.page.p_02_lineup_a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.model.Player;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryPlayerGetMyPlayers;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.popup.DialogFragmentTutorial;
import com.cytanor.uibase.ScrollViewBase;

import java.util.ArrayList;

public class FragmentLineupFormation extends FragmentBaseServerData implements DialogFragmentBasedServerData.DismissCallback, DialogFragmentPlayerOverview.PlayerOverViewPlayerChanger, DialogFragmentBasic.OnOKClickListener, PlayerImage.PlayerImageCallback{

	GlobalApplication globalApplication;
	ScrollViewBase scrollView;
	public LinearLayout layoutSubPlayers;
	TextView textViewFormationLoading;
	QueryPlayerGetMyPlayers queryPlayerGetMyPlayers;
	QueryClubPlusTutorialStep queryPlusTutorialStep;
	PlayerCardGridViewAdapter adapter;
	ActivityGameScreen activityGameScreen;

	public ArrayList<RelativeLayout> arrayListPositionViewOnFormation;
	ArrayList<Integer> arrayListPlayerCostOnFormation;
	ArrayList<Integer> arrayListPlayerSpiritOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnFormation;
	ArrayList<Integer> arrayListPlayerChemistryOnFormationPrevious;
	ArrayList<Integer> arrayListPlayerCostOnSubstitute;
	ArrayList<Integer> arrayListPlayerChemistryOnSubstitute;
	ArrayList<Integer> arrayListPlayerChemistryOnSubstitutePrevious;
	ViewGroup container;
	long queryGetMyPlayersEndTime = 0;
	boolean movePage = false;
	int countPlayersImageDownload = 0;

	void tutorialEndPopup() {
		if( GlobalApplication.isTutorial() ) {
			android.app.FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();

			// Any dialog already shown under the "dialog" tag is removed first, so only one stays
			// on screen.
			android.app.Fragment prev = getActivity().getFragmentManager().findFragmentByTag("dialog");
			if (prev != null)
				ft.remove(prev);
			ft.addToBackStack(null);

			DialogFragmentTutorial dialog = DialogFragmentTutorial.newInstance(getResources().getString(R.string.str_Tutorial_End), 0, getResources().getString(R.string.str_Scene8_Popup_Desc), 0);
			final FragmentLineupFormation formation = this;
			dialog.setDismissCallback(new DialogFragmentTutorial.DismissCallback() {
				@Override
				public void onDismissTutorial() {
					// Closing the end-of-tutorial dialog moves the local step and the game data to
					// 2, then reports step 2 to the server.
					GlobalApplication.tutorialStep = 2;
					activityGameScreen.gameData.tutorialStep = 2;
					activityGameScreen.setSkipButtonVisible(false);
					queryPlusTutorialStep = new QueryClubPlusTutorialStep(formation);
					queryPlusTutorialStep.Query(2);

					// 분석 ADD 튜토리얼 완료
					ToastAnalytics.traceEvent("클럽", "튜토리얼 완료", "", "", 1);
				}
			});
			dialog.show(ft, "dialog");
		}
	}

	void processQueryPlayerGetMyPlayers()
	{
		// The adapter is only created when the response contains listPlayers. customSetting reads
		// adapter.arrayListAllPlayers, so without it the adapter from an earlier load is used.
		if( queryPlayerGetMyPlayers.serverData.mapDataArraySub.containsKey("listPlayers") ) {
			adapter = new PlayerCardGridViewAdapter(queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers"));
			globalApplication.arrayListMyPlayers = queryPlayerGetMyPlayers.serverData.mapDataArraySub.get("listPlayers");
		}

		// During the tutorial, the lineup is drawn even if an unconfirmed league game exists.
		if( GlobalApplication.isTutorial() || !unconfirmedLeagueGameExist() ) {
			youthPlayerExist(true);
			customSetting();
			tutorialEndPopup();
			// The completion time is recorded only when the lineup was actually drawn.
			queryGetMyPlayersEndTime = System.currentTimeMillis();
			updateCostAchievement();
		}
	}

	@Override
	public void onDialogOKClick() {
		// movePage is cleared before navigating, so one OK click moves the page only once.
		if( movePage ) {
			movePage = false;
			activityGameScreen.goToPage(0, 0);
		}
	}

	// 가져온 playerno 셋팅및 화면 갱신
	void customSetting() {
		String keyPlayerNo = "";
		String keyPlayerChemistry = "";

		if( globalApplication.isLineupB ) {
			keyPlayerNo = "formationB";
			keyPlayerChemistry = "teamColorUpB";
		}
		else {
			keyPlayerNo = "formationA";
			keyPlayerChemistry = "teamColorUpA";
		}

		ArrayList<Integer> arrayListPlayernoLineup = queryPlayerGetMyPlayers.serverData.getIntegerArray(keyPlayerNo);

		int lineupPlayernoArray[] = new int[arrayListPlayernoLineup.size()];
		for (int i = 0; i < arrayListPlayernoLineup.size(); i++) {
			lineupPlayernoArray[i] = (int) arrayListPlayernoLineup.get(i);
		}

		for(int index = 0; index < lineupPlayernoArray.length; index++) {
			int playerno = lineupPlayernoArray[index];

			if( playerno > 0 ) {
				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, playerno);

				if( player == null ) {
					// An unknown player is cleared in both the array and the server list. Injured
					// or red-carded players below are cleared only in the array, so the stored
					// lineup keeps them.
					lineupPlayernoArray[index] = 0;
					arrayListPlayernoLineup.set(index, 0);
				} else {
					if (player.injury > 0) {
						// Clearing to 0 rather than -1 keeps the slot counted in setChemistry, so
						// the chemistry values for the slots after it stay aligned.
						lineupPlayernoArray[index] = 0;
					}
					// Red cards only keep a player out of lineup A; lineup B ignores them.
					if (!globalApplication.isLineupB) {
						if( player.redCard > 0 )
							lineupPlayernoArray[index] = 0;
					}
				}
			}
		}

		// This must run before updateFormationDisplay, which reads the chemistry lists it fills.
		setChemistry(lineupPlayernoArray, queryPlayerGetMyPlayers.serverData.mapDataArray.get(keyPlayerChemistry));

		// 화포메이션을 그린다.
		updateFormationDisplay(lineupPlayernoArray);

		updateTeamCostSpiritDisplay();

		if( globalApplication.isLineupB ) {
			rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationB, -1);
		}
		else {
			rearrangeFormationLocation(arrayListPositionViewOnFormation, globalApplication.arrayListPlayernoFormationA, -1);
		}


		setFormationVisibility(false);

		if(globalApplication.isLineupB)
		{
			// The Previous lists are overwritten with set(), so they must already be at least as
			// long as the current lists.
			for (int i = 0; i < globalApplication.arrayListPlayernoFormationB.size(); i++) {
				globalApplication.arrayListPlayernoFormationBPrevious.set(i, globalApplication.arrayListPlayernoFormationB.get(i));
			}

			for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteB.size(); i++) {
				globalApplication.arrayListPlayernoSubstituteBPrevious.set(i, globalApplication.arrayListPlayernoSubstituteB.get(i));
			}

		}
		else
		{
			for (int i = 0; i < globalApplication.arrayListPlayernoFormationA.size(); i++) {
				globalApplication.arrayListPlayernoFormationAPrevious.set(i, globalApplication.arrayListPlayernoFormationA.get(i));
			}

			for (int i = 0; i < globalApplication.arrayListPlayernoSubstituteA.size(); i++) {
				globalApplication.arrayListPlayernoSubstituteAPrevious.set(i, globalApplication.arrayListPlayernoSubstituteA.get(i));
			}

		}

		// The action bar title shows the formation only on pages 201 and 601. Both title indices
		// are reset to -1 there.
		if( activityGameScreen.currentSelectedPageIdentifier == 201 ||
				activityGameScreen.currentSelectedPageIdentifier == 601 ) {
			activityGameScreen.textViewActionBarTitle.setText(getFormationPositionString());
			activityGameScreen.indexActionBarFormationTitle = -1;
			activityGameScreen.indexActionBarFormationTitlePrevious = -1;
		}
		// The view returns to the top after every refresh of the lineup.
		scrollView.smoothScrollTo( 0 , 0);
	}

	void setChemistry(int[] lineupPlayernoArray, ArrayList<String> arrayListChemistry) {
		// 팀컬러 초기화
		for(int i = 0; i < adapter.arrayListAllPlayers.size(); i++)
		{
			// Every player's team colour is reset to -1 first, so only players in the current
			// lineup or substitutes keep a value. Both player lists must be the same length.
			adapter.arrayListAllPlayers.get(i).teamColor = -1;
			adapter.arrayListAllPlayersPrevious.get(i).teamColor = -1;
		}

		int cntChemistry = 0;
		// Indices 0..29 are formation slots and 30..36 are the seven substitutes, so the lineup
		// array needs at least 37 entries. Chemistry values are taken in order, one for each slot
		// that is not -1. The chemistry list therefore has to hold exactly as many entries as
		// there are non-negative slots, or later values land on the wrong slot.
		for(int cntPlayerno = 0, cntFormation = 0; cntFormation < 30; cntPlayerno++, cntFormation++) {
			if( lineupPlayernoArray[cntPlayerno] > -1 ) {
				int chemistry = Integer.parseInt( arrayListChemistry.get(cntChemistry++) );
				arrayListPlayerChemistryOnFormation.set( cntFormation, chemistry );
				arrayListPlayerChemistryOnFormationPrevious.set(cntFormation, chemistry);

				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;

				player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayersPrevious, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;
			}
		}

		for(int cntPlayerno = 30, cntFormation = 0; cntFormation < 7; cntPlayerno++, cntFormation++) {
			if( lineupPlayernoArray[cntPlayerno] > -1 ) {
				int chemistry = Integer.parseInt( arrayListChemistry.get(cntChemistry++) );
				arrayListPlayerChemistryOnSubstitute.set(cntFormation, chemistry);
				arrayListPlayerChemistryOnSubstitutePrevious.set(cntFormation, chemistry);

				Player player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayers, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;

				player = globalApplication.findPlayerFromPlayerno(adapter.arrayListAllPlayersPrevious, lineupPlayernoArray[cntPlayerno]);
				if (player != null) player.teamColor = chemistry;
			}
		}
	}

	void updateFormationDisplay(ArrayList<Integer> arrayListPlayernoLineup) {
		int lineupPlayernoArray[] = new int[arrayListPlayernoLineup.size()];
		for(int i = 0; i < arrayListPlayernoLineup.size(); i++) {
			lineupPlayernoArray[i] = (int) arrayListPlayernoLineup.get(i);
		}

		updateFormationDisplay(lineupPlayernoArray);
	}

	void updateFormationDisplay(int[]  lineupPlayernoArray) {

		int cntFormation;
		int cntPlayer;
		int playerno;
		int substitute_number = 7;
		int totalPlayer = lineupPlayernoArray.length;
		countPlayersImageDownload = 0;

		// The last seven entries are substitutes, so the formation count is the array length minus
		// 7. cntFormation is reused by the substitute loop below and continues from here.
		for(cntFormation = 0; cntFormation < totalPlayer - substitute_number; cntFormation++) {		// 포메이션에 설정된 선수 표시
			playerno = lineupPlayernoArray[cntFormation];
			// global application에 포메이션상의 선수를 저장한다.
			if(globalApplication.isLineupB)
				globalApplication.arrayListPlayernoFormationB.set(cntFormation, playerno);
			else
				globalApplication.arrayListPlayernoFormationA.set(cntFormation, playerno);

			// -1 marks a slot not used by the formation and adds nothing. 0 marks an open slot,
			// which counts as cost 1 and spirit 50.
			if( playerno == -1 ) {
				arrayListPlayerCostOnFormation.set(cntFormation, 0);
				arrayListPlayerSpiritOnFormation.set(cntFormation, 0);
			}
			else if( playerno == 0 ) {
				arrayListPlayerCostOnFormation.set(cntFormation, 1);
				arrayListPlayerSpiritOnFormation.set(cntFormation, 50);
				countPlayersImageDownload += 1;
			}
			else {
				for (cntPlayer = 0; cntPlayer < adapter.arrayListAllPlayers.size(); cntPlayer++) {
					// if player's unique number is correct
					if (adapter.arrayListAllPlayers.get(cntPlayer).playerno == playerno)
					{
						arrayListPlayerCostOnFormation.set(cntFormation, adapter.arrayListAllPlayers.get(cntPlayer).cost);
						arrayListPlayerSpiritOnFormation.set(cntFormation, adapter.arrayListAllPlayers.get(cntPlayer).spirit);
						break;
					}
				}
			}
		}

		// Only when exactly 11 slots are open, which is every starting place, is the loading text
		// hidden and displayAllPlayers(0) shown.
		if (countPlayersImageDownload == 11) {
			textViewFormationLoading.setVisibility(View.INVISIBLE);
			displayAllPlayers(0);
		}

		displayStartingFormation(getActivity(), container, true, arrayListPositionViewOnFormation, adapter.arrayListAllPlayers, lineupPlayernoArray, arrayListPlayerChemistryOnFormation, false);

		int cntSubstitute;
		layoutSubPlayers.removeAllViews();

		// cntSubstitute starts at 0 while cntFormation starts at the first substitute index.
		// Example: with 37 entries, cntFormation runs 30..36 while cntSubstitute runs 0..6.
		for(cntSubstitute = 0; cntFormation < totalPlayer; cntFormation++, cntSubstitute++) {
			playerno = lineupPlayernoArray[cntFormation];

			if( playerno != -1 ) {
				// 후보선수 레이아웃을 복제하면서 필요한 정보를 채워 넣는다.
				View view = getSubstitutePlayerView(cntSubstitute, playerno );
				layoutSubPlayers.addView(view);

				// 케미스트리 표시
				if( playerno > 0 ) {
					TextView teamChemistry = (TextView) view.findViewById(R.id.teamChemistry);

					// A negative chemistry value shows an empty label, and zero or more is shown
					// with a leading plus sign.
					int chemistryOnSubstitute = arrayListPlayerChemistryOnSubstitute.get(cntSubstitute);
					if( chemistryOnSubstitute < 0 ) {
						teamChemistry.setText("");
					} else {
						teamChemistry.setText("+" + Integer.toString(chemistryOnSubstitute));
					}
				}

			}

			if(globalApplication.isLineupB)
				globalApplication.arrayListPlayernoSubstituteB.set(cntSubstitute, playerno);
			else
				globalApplication.arrayListPlayernoSubstituteA.set(cntSubstitute, playerno);

			// -1 matches no player, so its substitute cost keeps whatever value it had before.
			if( playerno != 0) {
				for (cntPlayer = 0; cntPlayer < adapter.arrayListAllPlayers.size(); cntPlayer++) {
					// if player's unique number is correct
					if (adapter.arrayListAllPlayers.get(cntPlayer).playerno == playerno) {
						arrayListPlayerCostOnSubstitute.set(cntSubstitute, adapter.arrayListAllPlayers.get(cntPlayer).cost);
						break;
					}
				}
			} else {
				arrayListPlayerCostOnSubstitute.set(cntSubstitute, 1);
			}
		}
	}

	public static void displayStartingFormation(final Context mContext, ViewGroup container, boolean isMyPlayer, ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Player> allPlayerArray, int[]  lineupPlayernoArray, ArrayList<Integer> arrayListPlayerChemistryOnFormation, boolean isSimulator) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext.getResources();

		int cntFormation;
		int cntPlayer;
		int indexPlayerno;
		int substitute_number = 7;

		int totalPlayer = lineupPlayernoArray.length;
		for(cntFormation = 0, cntPlayer = 0; cntFormation < totalPlayer - substitute_number; cntPlayer++, cntFormation++) {		// 포메이션에 설정된 선수 표시
			final RelativeLayout relativeLayoutPlayer = (RelativeLayout)arrayListPositionViewOnFormation.get(cntPlayer);

			// Child 0 is the position background and child 1 is the player view added below. The
			// old player view is removed so a redraw does not stack views.
			if( relativeLayoutPlayer.getChildAt(1) != null ) {
				// 선수가 누적 되는 것을 방지 하기 위해서 이전껏 지워준다.
				relativeLayoutPlayer.removeViewAt(1);
			}

			final RelativeLayout relativeLayoutPosition = (RelativeLayout)relativeLayoutPlayer.getChildAt(0);
			indexPlayerno = lineupPlayernoArray[cntPlayer];

			if( indexPlayerno == -1 ) {
				// 포지션을 배경으로 전환함.
				if( relativeLayoutPosition != null )
					relativeLayoutPosition.setVisibility(View.VISIBLE);

				// 선수가 없는 경우이면 플레이어를 안보이게
				relativeLayoutPlayer.setVisibility(View.INVISIBLE);
			}
			else {
				// 포지션을 안 보이게(원래 네모박스 포지션 아이콘은 배경용으로 사용한다.)
				if( relativeLayoutPosition != null )
					relativeLayoutPosition.setVisibility(View.INVISIBLE);

				relativeLayoutPlayer.setVisibility(View.VISIBLE);

				View convertView = getFormationPlayerView(mContext, container, isMyPlayer, allPlayerArray, arrayListPlayerChemistryOnFormation, cntPlayer, indexPlayerno, isSimulator);
				relativeLayoutPlayer.addView(convertView);

				// 케미스트리 표시
				if( indexPlayerno > 0 ) {
					TextView teamChemistry = (TextView) relativeLayoutPlayer.findViewById(R.id.teamChemistry);

					// This uses the same display rule as substitutes: below zero is blank,
					// otherwise a plus and the number.
					int TeamChemistryValue = arrayListPlayerChemistryOnFormation.get(cntPlayer);
					if( TeamChemistryValue < 0 ) {
						teamChemistry.setText("");
					} else {
						teamChemistry.setText("+" + Integer.toString(TeamChemistryValue));
					}
				}
			}
		}
	}


	public static void rearrangeFormationLocation(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Integer> arrayListPlayernoFormation, int currentSelectedIndex) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Formation rows are five slots wide, so the centre slots are 2, 7, 12, 17 and 22, and
		// their neighbours are index - 1 and index + 1. A list longer than 25 reaches index 27,
		// which the check below skips.
		for (int index = 2; index < arrayListPlayernoFormation.size(); index = index + 5) {

			// 센터포벡끼리만 센터 포워드 끼리만 배치함.
			if( index == 2 || index == 7 || index == 12 || index == 17 || index == 22 ) {
				boolean moveLeft = false;
				boolean moveRight = false;

				int playernoLeft = arrayListPlayernoFormation.get(index - 1);
				int playernoRight = arrayListPlayernoFormation.get(index + 1);

				// 현재 선수가 비어 있는거면 당길 필요도 없음.
				if( arrayListPlayernoFormation.get(index) > -1 ) {

					// When the centre slot is the selected one, a side spreads only if it holds a
					// player. When any other occupied centre slot is checked, both sides spread.
					// An empty centre slot never spreads either side. Passing -1 means no slot is
					// selected.
					if( index == currentSelectedIndex ) {
						// 왼쪽 자리가 비어 있는 경우 왼쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoLeft == -1 )
							moveLeft = false;
						else
							moveLeft = true;

						// 오른쪽 자리가 비어 있는 경우 오른쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoRight == -1 )
							moveRight = false;
						else
							moveRight = true;

					} else {
						moveLeft = true;
						moveRight = true;
					}
				}

				RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index - 1).getLayoutParams();
				RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index + 1).getLayoutParams();

				// All offsets scale with density. The right-hand margin subtracts them, so the two
				// neighbours move apart symmetrically.
				final int formationMarginCenterFarEmptyNow = (int) (-10 * globalApplication.density);
				final int formationMarginCenterFarPlayerNow = (int) (-16 * globalApplication.density);
				final int formationMarginCenterCloseEmptyNow = (int) (0 * globalApplication.density);

				// 센터백, 센터포워드 x좌표 기본값.
				final int left = (int) (97 * globalApplication.density);
				final int right = (int) (187 * globalApplication.density);

				// Worked example at density 2: left is 194. An empty neighbour gives 194 - 20 =
				// 174, an occupied one gives 194 - 32 = 162, and no spread gives 194. On the right
				// side, 374 becomes 394, 406 or 374.
				if( moveLeft ) {
					if (playernoLeft == -1)
						lpLeft.leftMargin = left + formationMarginCenterFarEmptyNow;
					else
						lpLeft.leftMargin = left + formationMarginCenterFarPlayerNow;
				}
				else
					lpLeft.leftMargin = left + formationMarginCenterCloseEmptyNow;

				if (moveRight) {
					if (playernoRight == -1)
						lpRight.leftMargin = right - formationMarginCenterFarEmptyNow;
					else
						lpRight.leftMargin = right - formationMarginCenterFarPlayerNow;
				}
				else
					lpRight.leftMargin = right - formationMarginCenterCloseEmptyNow;

				arrayListPositionViewOnFormation.get(index - 1).setLayoutParams(lpLeft);
				arrayListPositionViewOnFormation.get(index + 1).setLayoutParams(lpRight);
			}
		}
	}

	public static void rearrangeFormationLocation(ArrayList<RelativeLayout> arrayListPositionViewOnFormation, ArrayList<Integer> arrayListPlayernoFormation, int currentSelectedIndex, boolean isPopup) {
		GlobalApplication globalApplication = null;
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (int index = 2; index < arrayListPlayernoFormation.size(); index = index + 5) {

			// 센터포벡끼리만 센터 포워드 끼리만 배치함.
			if( index == 2 || index == 7 || index == 12 || index == 17 || index == 22 ) {
				boolean moveLeft = false;
				boolean moveRight = false;

				int playernoLeft = arrayListPlayernoFormation.get(index - 1);
				int playernoRight = arrayListPlayernoFormation.get(index + 1);

				// 현재 선수가 비어 있는거면 당길 필요도 없음.
				if( arrayListPlayernoFormation.get(index) > -1 ) {

					if( index == currentSelectedIndex ) {
						// 왼쪽 자리가 비어 있는 경우 왼쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoLeft == -1 )
							moveLeft = false;
						else
							moveLeft = true;

						// 오른쪽 자리가 비어 있는 경우 오른쪽으로 안밀리고 반대 경우는 밀리도록 함.
						if( playernoRight == -1 )
							moveRight = false;
						else
							moveRight = true;

					} else {
						moveLeft = true;
						moveRight = true;
					}
				}

				RelativeLayout.LayoutParams lpLeft = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index - 1).getLayoutParams();
				RelativeLayout.LayoutParams lpRight = (RelativeLayout.LayoutParams)arrayListPositionViewOnFormation.get(index + 1).getLayoutParams();

				final int formationMarginCenterFarEmptyNow = (int) (-10 * globalApplication.density);
				final int formationMarginCenterFarPlayerNow = (int) (-16 * globalApplication.density);
				final int formationMarginCenterCloseEmptyNow = (int) (0 * globalApplication.density);

				// 센터백, 센터포워드 x좌표 기본값.
				final int left;
				// In the popup, both base x positions are shifted left by 20 units through
				// UtilityAndroid.getPixels. The spread margins are the same as on the page.
				if(isPopup)
					left = (int) ((int) (97 * globalApplication.density) - UtilityAndroid.getPixels(20));
				else
					left = (int) (97 * globalApplication.density);

				final int right;
				if(isPopup)
					right = (int) ((int) (187 * globalApplication.density) - UtilityAndroid.getPixels(20));
				else
					right = (int) (187 * globalApplication.density);

				if( moveLeft ) {
					if (playernoLeft == -1)
						lpLeft.leftMargin = left + formationMarginCenterFarEmptyNow;
					else
						lpLeft.leftMargin = left + formationMarginCenterFarPlayerNow;
				}
				else
					lpLeft.leftMargin = left + formationMarginCenterCloseEmptyNow;

				if (moveRight) {
					if (playernoRight == -1)
						lpRight.leftMargin = right - formationMarginCenterFarEmptyNow;
					else
						lpRight.leftMargin = right - formationMarginCenterFarPlayerNow;
				}
				else
					lpRight.leftMargin = right - formationMarginCenterCloseEmptyNow;

				arrayListPositionViewOnFormation.get(index - 1).setLayoutParams(lpLeft);
				arrayListPositionViewOnFormation.get(index + 1).setLayoutParams(lpRight);
			}
		}
	}

}
