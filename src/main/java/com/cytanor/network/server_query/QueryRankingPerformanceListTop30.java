/*
 * Builds the performance-ranking "listTop30" request: the constructor sets the URL from the base
 * URL, and Query returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingPerformanceListTop30 extends ServerQuery
{
	public QueryRankingPerformanceListTop30(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/performance/listTop30";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
