// Stand-in for the Play in-app billing sample's com.android.billing.Purchase: a paid item, which
// the billing stand-in only makes after a test called IabHelper.markNextPurchasePaidForTest. Its
// receipt (getOriginalJson) is unsigned: the stand-in has no signing key, so getSignature is empty.
package com.android.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String orderId;
    private final String token;
    private final String developerPayload;
    private final String originalJson;

    /**
     * The library's Purchase parses its fields from the store's receipt JSON and keeps the store's
     * signature. This one builds the receipt from its own fields.
     */
    Purchase(String packageName, String sku, String orderId, String token, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.developerPayload = developerPayload;
        try {
            originalJson = new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return "";
    }
}
