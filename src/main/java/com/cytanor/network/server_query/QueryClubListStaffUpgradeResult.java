/*
 * Targets /club/getStaffUpgradeResult under the base URL for a fragment owner; Query adds no
 * parameters and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubListStaffUpgradeResult extends ServerQuery
{
	public QueryClubListStaffUpgradeResult(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/getStaffUpgradeResult";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
