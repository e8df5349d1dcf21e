/*
 * Targets /club/getStaffScoutingResult for a list adapter owner; Query replaces any earlier
 * staffno in the shared bundle with the given one and returns the inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryClubGetStaffScoutingResult extends ServerQuery
{
	public QueryClubGetStaffScoutingResult(ServerDataArrayListViewAdapter adapter)
	{
		super(adapter);
		url = FBMService.getBaseUrl() + "/club/getStaffScoutingResult";
	}

	public boolean Query( int staffno )
	{
		bundle.remove("staffno");


		bundle.putInt( "staffno",	staffno );

		return super.Query();
	}

}
