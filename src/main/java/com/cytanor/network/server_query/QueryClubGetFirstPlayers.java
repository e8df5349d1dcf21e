/*
 * Targets /club/getFirstPlayers under the base URL for an activity owner; Query adds no parameters
 * and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.network.FBMService;

public class QueryClubGetFirstPlayers extends ServerQuery
{
	public QueryClubGetFirstPlayers(ActivityBaseServerData activityServerData)
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/getFirstPlayers";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
