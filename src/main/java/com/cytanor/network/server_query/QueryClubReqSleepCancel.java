/*
 * Targets /club/reqSleepCancel under the base URL for a fragment owner; Query adds no parameters
 * and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubReqSleepCancel extends ServerQuery
{
	public QueryClubReqSleepCancel(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/reqSleepCancel";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
