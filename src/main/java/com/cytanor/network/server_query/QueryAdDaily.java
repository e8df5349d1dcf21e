/*
 * Points a query at /ad/adDaily under FBMService's base URL; Query adds no parameters and returns
 * the inherited Query result unchanged.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryAdDaily extends ServerQuery
{
	public QueryAdDaily(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/ad/adDaily";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
