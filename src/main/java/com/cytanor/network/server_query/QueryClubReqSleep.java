/*
 * Targets /club/reqSleep under the base URL for a fragment owner; Query adds no parameters and
 * returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubReqSleep extends ServerQuery
{
	public QueryClubReqSleep(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/reqSleep";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
