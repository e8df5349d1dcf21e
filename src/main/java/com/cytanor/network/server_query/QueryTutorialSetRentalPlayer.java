/*
 * Builds the tutorial "setRentalPlayer" request, where Query stores the given number under
 * "playerMasterno" and then runs the inherited Query.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryTutorialSetRentalPlayer extends ServerQuery
{
	public QueryTutorialSetRentalPlayer(DialogFragmentBasedServerData callback)
	{
		super(callback);
		url = FBMService.getBaseUrl() + "/tutorial/setRentalPlayer";
	}
	
	public boolean Query(int idx)
	{
		// The value passed as idx is what the request sends as "playerMasterno"; any earlier value
		// is cleared first.
		bundle.remove("playerMasterno");
		bundle.putInt("playerMasterno", idx);
		return super.Query();
	}
}
