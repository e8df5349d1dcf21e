/*
 * Builds a /club/buyGold request from either of two activity owners; Query fills deviceType, the
 * retry flag, the URL-encoded receipt and the product and transaction ids, then runs the inherited
 * Query.
 */
package com.cytanor.network.server_query;

import com.cytanor.ActivityBaseServerData;
import com.cytanor.ActivityGameScreen;
import com.cytanor.network.FBMService;

import java.net.URLEncoder;

public class QueryClubBuyGold extends ServerQuery
{
	public QueryClubBuyGold( ActivityBaseServerData activityServerData )
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/buyGold";
	}

	public QueryClubBuyGold( ActivityGameScreen activityServerData )
	{
		super(activityServerData);
		url = FBMService.getBaseUrl() + "/club/buyGold";
	}

	public boolean Query( String retryYN, String receipt, String productId, String transactionId )
	{
		boolean bQueryResult = false;

		// Any exception thrown in this block, including one from the inherited Query, skips the
		// remaining steps and leaves the method returning false.
		try
		{
			bundle.remove("deviceType");
			bundle.putInt( "deviceType",	1 );

			bundle.remove("retryYN");
			bundle.putString( "retryYN",	retryYN );

			// The receipt is percent-encoded as UTF-8 before it is stored, so a space becomes "+"
			// and "/" becomes "%2F".
			String encReceipt = URLEncoder.encode(receipt, "UTF-8");
			bundle.remove("receipt");
			bundle.putString( "receipt",	encReceipt );

			bundle.remove("productId");
			bundle.putString( "productId",	productId );
			bundle.remove("productId");
			bundle.putString( "productId",	productId );

			bundle.remove("transactionId");
			bundle.putString( "transactionId",	transactionId );

			bQueryResult = super.Query();
		} catch (Exception e) {}

		return bQueryResult;
	}

}
