/*
 * Targets /club/listStaffMasterForReplace for a list adapter owner; Query clears any earlier
 * staffType, stores the given one and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

public class QueryClubListStaffMasterForReplace extends ServerQuery
{
	public QueryClubListStaffMasterForReplace(ServerDataArrayListViewAdapter adapter)
	{
		super(adapter);
		url = FBMService.getBaseUrl() + "/club/listStaffMasterForReplace";
	}

	public boolean Query( int staffType )
	{
		bundle.remove("staffType");

		bundle.putInt( "staffType",	staffType );
		return super.Query();
	}

}
