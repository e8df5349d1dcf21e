/*
 * Targets /ad/adDailyChallengeLeague under FBMService's base URL for a fragment owner; Query sends
 * no extra parameters and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryAdDailyChallengeLeague extends ServerQuery
{
	public QueryAdDailyChallengeLeague(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/ad/adDailyChallengeLeague";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
