/*
 * Pairs an item's pid with its store product id; skuDetails starts as null.
 */
package com.cytanor.model;

import com.android.billing.SkuDetails;

public class CashItem {
	public SkuDetails skuDetails;
	public String pid;
	public String googleItemId;
	
	public CashItem(String pid, String googleItemId) {
		this.pid = pid;
		this.googleItemId = googleItemId;
		
		skuDetails = null;
	}
}
