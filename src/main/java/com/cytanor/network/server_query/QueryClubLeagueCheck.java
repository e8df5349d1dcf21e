/*
 * Targets /club/leagueCheck under the base URL for an activity owner; Query adds no parameters and
 * returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.network.FBMService;

public class QueryClubLeagueCheck extends ServerQuery
{
	public QueryClubLeagueCheck(ActivityBaseServerData activityServerData)
	{
		super( activityServerData );
		url = FBMService.getBaseUrl() + "/club/leagueCheck";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
