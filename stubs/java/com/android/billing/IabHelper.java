// Stand-in for the Play in-app billing sample's com.android.billing.IabHelper: a store in this
// process that takes no payment and reaches no network. It lists each item the game asks about,
// titled with the item id and the app's name ("30G (App)") at a price of zero in the device's
// currency, as it has no price list. Every purchase answers unpaid (BILLING_RESPONSE_RESULT_ERROR,
// no Purchase). Only a test's own call to markNextPurchasePaidForTest makes the next purchase paid;
// a paid item stays owned (listed by queryInventoryAsync) until consumed. Listeners are called on
// the main looper.
package com.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Paid items not yet consumed, by item id: the store's side, shared by every helper. */
    private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();
    private static boolean nextPurchasePaid;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The base64PublicKey is ignored here, while the library keeps it to check the signature of
     * each purchase.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** For tests only: the next purchase, and only that one, is paid. */
    public static void markNextPurchasePaidForTest() {
        nextPurchasePaid = true;
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case 0: return "0:OK";
            case 1: return "1:User Canceled";
            case 2: return "2:Service Unavailable";
            case 3: return "3:Billing Unavailable";
            case 4: return "4:Item unavailable";
            case 5: return "5:Developer Error";
            case 6: return "6:Error";
            case 7: return "7:Item Already Owned";
            case 8: return "8:Item not owned";
            default: return code + ":Unknown";
        }
    }

    /**
     * This always reports success at once. The library binds to the store's billing service
     * instead, so it can also report billing as unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * The library throws IllegalStateException when called before setup has finished, and it
     * queries the store on a background thread. This stub checks nothing and builds the inventory
     * at once on the calling thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (owned) {
            for (Purchase purchase : owned.values())
                inventory.addPurchase(purchase);
        }
        if (querySkuDetails && moreSkus != null) {
            String appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
            String price = NumberFormat.getCurrencyInstance().format(0);
            for (String sku : moreSkus)
                inventory.addSkuDetails(sku, new SkuDetails(sku + " (" + appName + ")", price));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * The library opens the store's purchase screen and reports the outcome through
     * handleActivityResult. Here no screen opens, and the answer is posted straight to the
     * listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener,
                                   String extraData) {
        final Purchase purchase;
        synchronized (owned) {
            if (nextPurchasePaid) {
                nextPurchasePaid = false;
                purchase = new Purchase(context.getPackageName(), sku, "STANDIN." + UUID.randomUUID(),
                        UUID.randomUUID().toString(), extraData);
                owned.put(sku, purchase);
            } else
                purchase = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null)
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                else
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "No payment was taken."), null);
            }
        });
    }

    /** The stand-in's purchases need no screen, so no activity result is one of its. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        final boolean wasOwned;
        synchronized (owned) {
            wasOwned = owned.remove(purchase.getSku()) != null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wasOwned)
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                else
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    /** Nothing to release: the stand-in holds no service connection. */
    public void dispose() {
    }
}
