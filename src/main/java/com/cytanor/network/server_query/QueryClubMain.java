/*
 * Targets /club/main under the base URL for a fragment owner; Query adds no parameters and returns
 * the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubMain extends ServerQuery
{
	public QueryClubMain(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/main";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
