/*
 * Builds the competition pager's page list. The schedule page always comes first, then up to one
 * page for each of the first four league slots. Whether a slot gets a page depends on the group
 * numbers in the activity's game data. Each added page pushes a title resource and a fragment
 * together, so the two lists stay index-aligned. Any exception while building is caught and
 * ignored, which leaves only the pages added before it.
 */
package com.cytanor.page.p_01_competition;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.LeagueCheck;
import com.cytanor.model.LeagueType;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentCompetitionAdapter extends FragmentPagerAdapterBaseGameScreen {
	
	public FragmentCompetitionAdapter(FragmentManager fm) {
        super(fm);
        
        try {
	        // 페이지 타이틀 '스케줄' 추가
	        mPageTitleResID.add(R.string.str_Schedule);
	        // The competition screen's live-timer click casts sub-fragment 0 to the fixture page,
	        // so this page must remain first.
	        mSubFragment.add(new FragmentCompetitionFixture());
	
	        // 현재 리그 수 파악
	        int n = GlobalApplication.getGlobalApplicationContext().currentLeagues.size();
	        
	        // 콘텐츠 구성 정보 확보
	        LeagueCheck lc = GlobalApplication.getLeagueCheck();
	        // Inverts the stored level for the title resource names. For example, a current level
	        // of 2 gives currLv 4 and the name "Division_4"; the previous level feeds the
	        // Champions and Inter League titles.
	        int currLv = 6 - lc.getCurrLeagueLevel();
	        int prevLv = 6 - lc.getPrevLeagueLevel();
	        
	        // The number of current leagues only caps how many slots are checked. Slots 0 to 3
	        // each test their own group number, and indices above 3 add nothing.
	        for (int i = 0; i < n; i++) {
	            switch (i) {
	                case 0:
	                    // 디비젼리그
	                    if( ActivityGameScreen.activityGameScreen.gameData.leagueGroupno > 0 ) {
			                // The division page is added only when the player has a league group
			                // (number above 0).
			                addPageTitle("Division_" + String.valueOf(currLv));
			                mSubFragment.add(new FragmentCompetitionDivision());
		                }
	                    break;
	
	                case 1:
	                    // 현 리그의 디비젼 '컵'
	                    if( ActivityGameScreen.activityGameScreen.gameData.leagueCupGroupno > 0 ) {
			                // The domestic cup reuses the shared cup fragment, told which
			                // competition to show by the LeagueType value stored under
			                // "leagueType" in its arguments.
			                addPageTitle("DCup_" + String.valueOf(currLv));
	
			                FragmentCompetitionCup fcc1 = new FragmentCompetitionCup();
			                Bundle domesticCupArguments = new Bundle();
			                domesticCupArguments.putInt("leagueType", LeagueType.LeagueType_Cup.getValue());
			                fcc1.setArguments(domesticCupArguments);
			                mSubFragment.add(fcc1);
		                }
	                    break;
	
	                // Slot 2 shows one competition, checked in the order Champions League, Inter
	                // League, Maestro Cup. Maestro Cup lands here only when the player has neither
	                // of the other two.
	                case 2:
	                    // 챔피언스 리그 우선 검토
	                    if( ActivityGameScreen.activityGameScreen.gameData.championsLeagueGroupno > 0 ) {
			                addPageTitle("ChamsLeague_" + String.valueOf(prevLv));
	
			                FragmentCompetitionCup fcc2 = new FragmentCompetitionCup();
			                Bundle championsLeagueArguments = new Bundle();
			                championsLeagueArguments.putInt("leagueType", LeagueType.LeagueType_ChampsLeague.getValue());
			                fcc2.setArguments(championsLeagueArguments);
			                mSubFragment.add(fcc2);
	                    }
	                    else if( ActivityGameScreen.activityGameScreen.gameData.interLeagueGroupno > 0 ) {
			                addPageTitle("InterLeague_" + String.valueOf(prevLv));
			        
			                FragmentCompetitionCup fcc2 = new FragmentCompetitionCup();
			                Bundle interLeagueArguments = new Bundle();
			                interLeagueArguments.putInt("leagueType", LeagueType.LeagueType_InterLeague.getValue());
			                fcc2.setArguments(interLeagueArguments);
			                mSubFragment.add(fcc2);
		                }
	                    else if( ActivityGameScreen.activityGameScreen.gameData.maestroCupGroupno > 0 ) {
			                addPageTitle("Maestro_Cup");
	
			                FragmentCompetitionCup fcc3 = new FragmentCompetitionCup();
			                Bundle superCupArguments = new Bundle();
			                superCupArguments.putInt("leagueType", LeagueType.LeagueType_SuperCup.getValue());
			                fcc3.setArguments(superCupArguments);
			                mSubFragment.add(fcc3);
	                    }
	                    break;
	
	                // Adds Maestro Cup as a separate page only when slot 2 already went to
	                // Champions League or Inter League, so that it is never added twice.
	                case 3:
	                    // 마에스트로 컵
	                    if( ActivityGameScreen.activityGameScreen.gameData.maestroCupGroupno > 0
	                            && ( ActivityGameScreen.activityGameScreen.gameData.championsLeagueGroupno > 0
	                            || ActivityGameScreen.activityGameScreen.gameData.interLeagueGroupno > 0 ) ) {
			                addPageTitle("Maestro_Cup");
	
			                FragmentCompetitionCup fcc3 = new FragmentCompetitionCup();
			                Bundle superCupArguments = new Bundle();
			                superCupArguments.putInt("leagueType", LeagueType.LeagueType_SuperCup.getValue());
			                fcc3.setArguments(superCupArguments);
			                mSubFragment.add(fcc3);
	                    }
	                    break;
	            }
	        }
        } catch (Exception e) {
        	// 혹시 모를 경우에 예외처리
        }
    }

    /**
     * Looks up a string resource by its built name in the activity's package. getIdentifier yields
     * 0 when no string has that name, and that value is stored as the title as it is.
     */
    private void addPageTitle(String name) {
        int resID = ActivityGameScreen.activityGameScreen.getResources().getIdentifier(name, "string", ActivityGameScreen.activityGameScreen.getPackageName());
        mPageTitleResID.add(resID);
    }
}
