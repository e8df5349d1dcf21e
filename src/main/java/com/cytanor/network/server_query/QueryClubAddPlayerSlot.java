/*
 * Targets /club/addPlayerSlot under the base URL for a fragment owner; Query adds no parameters
 * and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubAddPlayerSlot extends ServerQuery
{
	public QueryClubAddPlayerSlot(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/addPlayerSlot";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
