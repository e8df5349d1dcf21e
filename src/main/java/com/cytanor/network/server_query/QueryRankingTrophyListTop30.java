/*
 * Builds the trophy-ranking "listTop30" request: the constructor sets the URL from the base URL,
 * and Query returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingTrophyListTop30 extends ServerQuery
{
	public QueryRankingTrophyListTop30(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/trophy/listTop30";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
