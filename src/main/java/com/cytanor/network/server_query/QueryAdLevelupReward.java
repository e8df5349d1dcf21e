/*
 * Targets /ad/levelupReward for a dialog owner; Query stores the given club level under the key
 * "level" and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryAdLevelupReward extends ServerQuery
{
	public QueryAdLevelupReward(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/ad/levelupReward";
	}

	public boolean Query( int clubLevel )
	{
		bundle.remove("level");

		bundle.putInt( "level",	clubLevel );

		return super.Query();
	}

}
