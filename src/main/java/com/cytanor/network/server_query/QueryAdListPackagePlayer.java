/*
 * Targets /ad/listPackagePlayers for a dialog owner; Query replaces any earlier packageType in the
 * shared bundle with the given one, then runs the inherited Query.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryAdListPackagePlayer extends ServerQuery
{
	public QueryAdListPackagePlayer(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/ad/listPackagePlayers";
	}

	public boolean Query( int packageType )
	{
		bundle.remove("packageType");

		bundle.putInt( "packageType", packageType );

		return super.Query();
	}

}
