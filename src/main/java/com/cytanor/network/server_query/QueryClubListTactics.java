/*
 * Targets /club/listTactics under the base URL for a fragment owner; Query adds no parameters and
 * returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubListTactics extends ServerQuery
{
	public QueryClubListTactics(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/listTactics";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
