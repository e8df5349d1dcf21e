/*
 * Builds the request for the pvpTop30 "listSeason" path: the constructor sets the URL, and Query
 * returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingPvp30ListSeason extends ServerQuery
{
	public QueryRankingPvp30ListSeason(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/pvpTop30/listSeason";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
