/*
 * Targets /club/getStaffTrainingResult from either a list adapter or a dialog owner, with both
 * constructors setting the same URL; Query replaces staffno in the shared bundle and returns the
 * inherited result.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryClubGetStaffTrainingResult extends ServerQuery
{
	public QueryClubGetStaffTrainingResult( ServerDataArrayListViewAdapter adapter )
	{
		super(adapter);
		url = FBMService.getBaseUrl() + "/club/getStaffTrainingResult";
	}

	public QueryClubGetStaffTrainingResult( DialogFragmentBasedServerData dialogServerData )
	{
		super(dialogServerData);
		url = FBMService.getBaseUrl() + "/club/getStaffTrainingResult";
	}

	public boolean Query( int staffno )
	{
		bundle.remove("staffno");

		bundle.putInt( "staffno",	staffno );

		return super.Query();
	}

}
