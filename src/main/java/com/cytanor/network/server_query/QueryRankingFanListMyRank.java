/*
 * Builds the fan-ranking "listMyRank" request: the constructor sets the URL from the base URL, and
 * Query returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingFanListMyRank extends ServerQuery
{
	public QueryRankingFanListMyRank(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/fan/listMyRank";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
