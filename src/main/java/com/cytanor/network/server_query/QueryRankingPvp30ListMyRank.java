/*
 * Builds the request for the pvpTop30 "listMyRank" path: the constructor sets the URL, and Query
 * returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingPvp30ListMyRank extends ServerQuery
{
	public QueryRankingPvp30ListMyRank(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/pvpTop30/listMyRank";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
