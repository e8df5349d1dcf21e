/*
 * Targets /club/listStaff for a fragment owner with two Query forms: one adds nothing, and the
 * other first replaces staffCategory in the shared bundle.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryClubListStaff extends ServerQuery
{
	public QueryClubListStaff(FragmentBaseServerData fragmentServerData)
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/club/listStaff";
	}

	/**
	 * This form leaves staffCategory alone, so a value set by an earlier Query(int) call on this
	 * instance stays in the bundle.
	 */
	@Override
	public boolean Query()
	{
		return super.Query();
	}

	public boolean Query( int staffCategory )
	{
		bundle.remove("staffCategory");
		bundle.putInt( "staffCategory",	staffCategory );

		return super.Query();
	};
}
