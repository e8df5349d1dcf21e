/*
 * Builds the fan-ranking "listTop30" request: the constructor sets the URL from the base URL, and
 * Query returns the inherited Query's result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryRankingFanListTop30 extends ServerQuery
{
	public QueryRankingFanListTop30(FragmentBaseServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/ranking/fan/listTop30";
	}
	
	@Override
	public boolean Query()
	{
		return super.Query();
	}
}
