/*
 * Builds the trophy-ranking "listMyRank" request: the constructor sets the URL from the base URL,
 * and Query returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingTrophyListMyRank extends ServerQuery
{
	public QueryRankingTrophyListMyRank(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/trophy/listMyRank";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
