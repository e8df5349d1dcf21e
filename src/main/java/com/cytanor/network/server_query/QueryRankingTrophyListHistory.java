package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingTrophyListHistory extends ServerQuery
{
	public QueryRankingTrophyListHistory(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/trophy/listHistory";
	}
	
	/**
	 * The year and season arguments are not added to the bundle, so every call sends the same
	 * request.
	 */
	public boolean Query(int year, int season)
	{
		return super.Query();
	}
}
