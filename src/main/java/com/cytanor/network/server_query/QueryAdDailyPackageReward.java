/*
 * Targets /ad/dailyPackageReward under the base URL, owned by a dialog fragment rather than a page
 * fragment; Query adds nothing and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryAdDailyPackageReward extends ServerQuery
{
	public QueryAdDailyPackageReward(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/ad/dailyPackageReward";
	}

	@Override
	public boolean Query()
	{
		return super.Query();
	}

}
