/*
 * Targets /club/getClubHistory for an activity owner; Query puts the given userno into the shared
 * bundle and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.network.FBMService;

public class QueryClubGetHistory extends ServerQuery
{
	public QueryClubGetHistory(ActivityBaseServerData activityServerData)
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/getClubHistory";
	}

	public boolean Query( int userno )
	{
		bundle.putInt( "userno",	userno );
		return super.Query();
	}

}
