/*
 * Targets /club/decideScoutedYouthPlayers for a dialog owner; Query stores the player id under
 * playerMasterno or playerno depending on isMasterno, plus decisionType.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryClubDecideScoutedYouthPlayers extends ServerQuery
{
	public QueryClubDecideScoutedYouthPlayers(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/club/decideScoutedYouthPlayers";
	}

	public boolean Query( int playerno, int decisionType, boolean isMasterno )
	{
		// Only the chosen key is cleared, so flipping isMasterno between calls on one instance
		// leaves the other key from the earlier call in the bundle.
		if( isMasterno )
		{
			bundle.remove("playerMasterno");
			bundle.putInt( "playerMasterno", playerno );
		}
		else
		{
			bundle.remove("playerno");
			bundle.putInt( "playerno",				playerno );
		}

		bundle.remove("decisionType");
		bundle.putInt( "decisionType",        	decisionType );
		return super.Query();
	}

}
