/*
 * Builds the fixed list of seven player sub-pages for the pager, with a title string for each in
 * the same order. Index i in mSubFragment and index i in mPageTitleResID describe the same page.
 * The last page, the player dictionary, is paired with the youth academy title.
 */
package com.cytanor.page.p_03_player;

import android.support.v4.app.FragmentManager;

import com.cytanor.R;
import com.cytanor.page.base.FragmentPagerAdapterBaseGameScreen;

public class FragmentPlayerAdapter extends FragmentPagerAdapterBaseGameScreen {

    public FragmentPlayerAdapter(FragmentManager fm) {
        super(fm);

        // Both lists are filled in the same order. Adding, removing or reordering a page means
        // changing both lists the same way, or titles will shift onto the wrong pages.
        mSubFragment.add(new FragmentPlayerManagePlayers());
        mSubFragment.add(new FragmentPlayerTraining());
        mSubFragment.add(new FragmentPlayerScouting());
        mSubFragment.add(new FragmentPlayerTrading());
        mSubFragment.add(new FragmentPlayerLoanMarket());
        mSubFragment.add(new FragmentPlayerTransferMarket());
        mSubFragment.add(new FragmentPlayerPlayerDictionary());

        mPageTitleResID.add(R.string.str_Manage_Players);
        mPageTitleResID.add(R.string.str_Training);
        mPageTitleResID.add(R.string.str_Scouting);
        mPageTitleResID.add(R.string.str_Trading);
        mPageTitleResID.add(R.string.str_Loan_Market);
        mPageTitleResID.add(R.string.str_Transfer_Market);
        mPageTitleResID.add(R.string.str_Youth_Academy);
    }

}
