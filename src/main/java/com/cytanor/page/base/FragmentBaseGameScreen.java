/*
 * Keeps a game screen's sub-page pager in step with the host activity. When a page is selected,
 * its position plus mDefaultPageIdentifier gives a page identifier, and that identifier drives the
 * action bar title, the action bar buttons, the bottom menu and the guide kind. The position is
 * also saved in the global application so that onResume can replay it. mAdapter,
 * activityGameScreen and mDefaultPageIdentifier must be set before the first selection, and mPager
 * and activityGameScreen before resume, since these paths dereference them.
 */
package com.cytanor.page.base;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.common.CustomViewPager;
import com.cytanor.define.PageIdentifier;

public class FragmentBaseGameScreen extends Fragment implements ViewPager.OnPageChangeListener {
	public CustomViewPager mPager;
	public FragmentPagerAdapterBaseGameScreen mAdapter;
	public ActivityGameScreen activityGameScreen;
	/**
	 * Identifier of the page at position 0; later positions count up from it.
	 */
	public int mDefaultPageIdentifier;

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			FragmentBaseGameScreen.this.onPageSelected(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	@Override
	public void onPageSelected(int position) {
		// Declared outside the try so the league title lookup below can use it; if the lookup
		// throws, it stays null and the index is not saved.
		GlobalApplication globalApplication = null;
		try{
			globalApplication = GlobalApplication.getGlobalApplicationContext();
			// Saved here so that onResume with pendingSubPageIndex equal to -1 can restore the same page.
			globalApplication.pageIndex = position;
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// A separate try, so a failure saving the index does not skip the title, menu and guide
		// updates.
		try{
			mAdapter.selectedIndex = position;
	
			// For example, a default of 201 at position 2 gives 203.
			int pageIdentifier = mDefaultPageIdentifier + position;
	
			activityGameScreen.currentSelectedPageIdentifier = pageIdentifier;

			// set action bar title
	        if(mAdapter.mPageTitleResID.size() > position){
	        	// league pages after the first one are titled with the league name
	        	if(pageIdentifier/100 == 1 && pageIdentifier > 101){
	        		// Identifiers in the 100s above 101 index currentLeagues from 0: 102 reads
	        		// entry 0 and 103 reads entry 1, while 101 takes its title from the resource
	        		// list.
	        		String leagueTitleStr = globalApplication.currentLeagues.get(pageIdentifier-101-1);
	        		activityGameScreen.textViewActionBarTitle.setText(leagueTitleStr);
	        	}else{
	        		// Title resources line up with pager positions; the size check above skips the
	        		// title update for a position without an entry.
	        		int nTitleResID = mAdapter.mPageTitleResID.get(position).intValue();
	        		activityGameScreen.textViewActionBarTitle.setText(nTitleResID);
	        	}
	        }
		
			// action bar menu button visible toggle
	        activityGameScreen.setActionBarButtonVisibility(pageIdentifier);
	        
	        // bottom menu visible toggle
	        activityGameScreen.updateBottomMenu();
	        
	        checkPageGuide(pageIdentifier);
		}catch (Exception e){
			e.printStackTrace();
		} 
	}
	
	/**
	 * A guide kind is set only outside the tutorial and at club level 3 or below; otherwise only
	 * the guide button is hidden. Identifiers 2xx and 6xx with the same last digit share a kind
	 * (201 and 601 both give 6), and 304, 306, 503, 703 and any unlisted identifier give -1.
	 */
	private void checkPageGuide(int pageIdentifier){
		if ((GlobalApplication.isTutorial() == false)  && activityGameScreen.gameData.clubLevel <= 3){
			if (pageIdentifier == 101){
				activityGameScreen.setGuidePageKind(1);
			}else if (pageIdentifier == PageIdentifier.PAGE_LEAGUE_DIVISION){
				activityGameScreen.setGuidePageKind(3);
			}else if (pageIdentifier == PageIdentifier.PAGE_LEAGUE_D_CUP){
				activityGameScreen.setGuidePageKind(5);
			}else if ((pageIdentifier == 201) || (pageIdentifier == 601)){
				activityGameScreen.setGuidePageKind(6);
			}else if ((pageIdentifier == 202) || (pageIdentifier == 602)){
				activityGameScreen.setGuidePageKind(8);
			}else if ((pageIdentifier == 203) || (pageIdentifier == 603)){
				activityGameScreen.setGuidePageKind(9);
			}else if ((pageIdentifier == 204) || (pageIdentifier == 604)){
				activityGameScreen.setGuidePageKind(10);
			}else if (pageIdentifier == 301){
				activityGameScreen.setGuidePageKind(11);
			}else if (pageIdentifier == 302){
				activityGameScreen.setGuidePageKind(12);
			}else if (pageIdentifier == 303){
				activityGameScreen.setGuidePageKind(13);
			}else if (pageIdentifier == 304){
				activityGameScreen.setGuidePageKind(-1);
			}else if (pageIdentifier == 305){
				activityGameScreen.setGuidePageKind(15);
			}else if (pageIdentifier == 306){
				activityGameScreen.setGuidePageKind(-1);
			}else if (pageIdentifier == 307){
				activityGameScreen.setGuidePageKind(16);
			}else if (pageIdentifier == 401){
				activityGameScreen.setGuidePageKind(17);
			}else if (pageIdentifier == 402){
				activityGameScreen.setGuidePageKind(18);
			}else if (pageIdentifier == 403){
				activityGameScreen.setGuidePageKind(19);
			}else if (pageIdentifier == 404){
				activityGameScreen.setGuidePageKind(20);
			}else if (pageIdentifier == 405){
				activityGameScreen.setGuidePageKind(21);
			}else if (pageIdentifier == 501){
				activityGameScreen.setGuidePageKind(22);
			}else if (pageIdentifier == 502){
				activityGameScreen.setGuidePageKind(23);
			}else if (pageIdentifier == 503){
				activityGameScreen.setGuidePageKind(-1); 
			}else if (pageIdentifier == 701){
				activityGameScreen.setGuidePageKind(24);
			}else if (pageIdentifier == 702){
				activityGameScreen.setGuidePageKind(25);
			}else if (pageIdentifier == 703){
				activityGameScreen.setGuidePageKind(-1);
			}else{
				activityGameScreen.setGuidePageKind(-1);
			}
		}else{
			activityGameScreen.setGuideButtonVisible(false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onResume() {
		// The pager is moved only when the activity sets bProcessAfterViewCreated, but the
		// pending-index checks below run either way.
		super.onResume();
		if(activityGameScreen.bProcessAfterViewCreated){
			mPager.setCurrentItem(activityGameScreen.pendingSubPageIndex);
		}
		
		// pendingSubPageIndex equal to 0 is selected by hand because setCurrentItem(0) on a pager already at 0 may
		// not report a page change.
		if (activityGameScreen.pendingSubPageIndex == 0)
			onPageSelected(0);
		else if (activityGameScreen.pendingSubPageIndex == -1){
			GlobalApplication globalApplication = null;
			try{
				globalApplication = GlobalApplication.getGlobalApplicationContext();
				onPageSelected(globalApplication.pageIndex);
			}catch(Exception e){
			} 
		}
	}
	

}
