/*
 * Builds the request for the pvpTop30 "listTop30" path: the constructor sets the URL, and Query
 * returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingPvp30ListTop30 extends ServerQuery
{
	public QueryRankingPvp30ListTop30(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/pvpTop30/listTop30";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
