/*
 * Targets /club/currentFinancial under the base URL for a fragment owner; Query adds no parameters
 * and returns the inherited Query result unchanged.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubCurrentFinancial extends ServerQuery
{
	public QueryClubCurrentFinancial(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/currentFinancial";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
