/*
 * Targets /ad/useCoupon for a fragment owner; Query stores the coupon string under "couponno",
 * replacing any earlier one, and returns the inherited Query result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

public class QueryAdUseCoupon extends ServerQuery
{
	public QueryAdUseCoupon( FragmentBaseServerData fragmentServerData )
	{
		super(fragmentServerData);
		url = FBMService.getBaseUrl() + "/ad/useCoupon";
	}

	public boolean Query( String couponno )
	{
		bundle.remove("couponno");

		bundle.putString( "couponno",	couponno );

		return super.Query();
	}

}
