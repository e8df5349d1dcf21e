/*
 * Targets /club/plusTutorialStep under FBMService's redirect URL from any of three owner kinds;
 * Query sends the step as counter only when it exceeds 1.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityGameScreen;
import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubPlusTutorialStep extends ServerQuery
{
	public QueryClubPlusTutorialStep(ActivityGameScreen gameActivity)
	{
		super(gameActivity);
		url = FBMService.getRedirectUrl() + "/club/plusTutorialStep";
	}

	public QueryClubPlusTutorialStep(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getRedirectUrl() + "/club/plusTutorialStep";
	}

	public QueryClubPlusTutorialStep(ServerDataArrayListViewAdapter adapter)
	{
		super(adapter);
		url = FBMService.getRedirectUrl() + "/club/plusTutorialStep";
	}

	public boolean Query( int step )
	{
		// counter is always cleared first, so a step of 1 or 0 leaves it absent, while a step of 3
		// stores counter 3.
		bundle.remove("counter");
		if( step > 1 )
			bundle.putInt( "counter",	step );
		return super.Query();
	}
}
