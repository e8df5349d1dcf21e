// Stand-in for the Play in-app billing sample's com.android.billing.SkuDetails: an item the billing
// stand-in lists (see IabHelper).
package com.android.billing;

public class SkuDetails {
    private final String title;
    private final String price;

    /**
     * The library parses title and price from the store's JSON.
     */
    SkuDetails(String title, String price) {
        this.title = title;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
