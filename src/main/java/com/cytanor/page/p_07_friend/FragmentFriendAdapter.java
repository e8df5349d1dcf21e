/*
 * Supplies the three friend tabs (friends, make friends, comments) and their titles, paired by
 * index in the base class lists.
 */
package com.cytanor.page.p_07_friend;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentFriendAdapter extends 
		FragmentPagerAdapterBaseGameScreen {

	public FragmentFriendAdapter(FragmentManager fm) {
		super(fm);
		
		mSubFragment.add(new FragmentFriendMyFriend());
		mSubFragment.add(new FragmentFriendMakeFriend());
		mSubFragment.add(new FragmentFriendComment());
		
		mPageTitleResID.add(R.string.str_Friends);
		mPageTitleResID.add(R.string.str_Make_Friends);
		mPageTitleResID.add(R.string.str_Comments);
	}

	/**
	 * Tells the pager that every page is gone after notifyDataSetChanged, so FragmentFriend's
	 * refresh re-instantiates them.
	 */
	@Override
	public int getItemPosition(Object object) {
		// Recreate pages whenever the data set changes
		return POSITION_NONE;
	}
}
