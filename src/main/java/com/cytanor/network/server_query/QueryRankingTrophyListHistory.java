/*
 * Builds the trophy-ranking "listHistory" request, which Query parameterises with a year and
 * season before running the inherited Query.
 */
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
	
	public boolean Query(int year, int season)
	{
		// Any year and season left from an earlier call on this instance are cleared first, so
		// each request carries only the values just passed in.
		bundle.remove("year");
		bundle.remove("season");
		bundle.putInt("year", year);
		bundle.putInt("season", season);
		return super.Query();
	}
}
