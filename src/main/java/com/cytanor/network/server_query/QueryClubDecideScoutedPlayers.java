/*
 * Targets /club/decideScoutedPlayers for a dialog owner; Query always writes decisionType, staffno
 * and playerMasternos, and writes missionno, achieveno and giftno only when they are nonzero.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryClubDecideScoutedPlayers extends ServerQuery
{
	/**
	 * Named decision codes, with Decision_Defer being 0, that callers can pass as decisionType.
	 */
	public final static int Decision_Sign		= 1;
	public final static int Decision_Abandon	= 2;
	public final static int Decision_Enhance	= 3;
	public final static int Decision_Defer		= 0;
	public QueryClubDecideScoutedPlayers(DialogFragmentBasedServerData fragmentPopupServerData)
	{
		super(fragmentPopupServerData);
		url = FBMService.getBaseUrl() + "/club/decideScoutedPlayers";
	}

	public boolean Query( int decisionType, int staffno, String playerMasternos, int missionno, int achieveno, int giftno )
	{
		bundle.remove("decisionType");
		bundle.remove("staffno");
		bundle.remove("playerMasternos");
		bundle.remove("missionno");
		bundle.remove("achieveno");
		bundle.remove("giftno");

		bundle.putInt( "decisionType",			decisionType );
		bundle.putInt( "staffno",				staffno );
		bundle.putString( "playerMasternos",	playerMasternos );

		// Zero means omit: because the keys were removed above, a call with missionno 5 followed
		// by one with missionno 0 leaves no missionno in the bundle.
		if( missionno != 0 )
			bundle.putInt( "missionno",			missionno );

		if( achieveno != 0 )
			bundle.putInt( "achieveno",			achieveno );

		if( giftno != 0 )
			bundle.putInt( "giftno",			giftno );

		return super.Query();
	}

}
