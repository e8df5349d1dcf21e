// Stand-in for the Facebook SDK's com.facebook.FacebookSdk: keeps the application context and the
// made-up Facebook account of this install. The account (id, name, email) is made up on first use
// and kept in the app's private preferences, beside the signed-in token and profile, as the SDK
// caches its session. Reaches no network.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

public final class FacebookSdk {
    private static Context applicationContext;
    private static JSONObject account;

    private FacebookSdk() {}

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * The first call for an application restores the session kept from an earlier run; later
     * calls for it change nothing.
     */
    public static void sdkInitialize(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (application == applicationContext)
            return;
        applicationContext = application;
        account = null;
        AccessToken.restore(preferences());
        Profile.restore(preferences());
    }

    /**
     * The account every login of this install signs in as: {"id", "name", "email"}.
     */
    public static JSONObject getAccount() {
        if (account != null)
            return account;
        SharedPreferences prefs = preferences();
        try {
            if (prefs != null && prefs.contains("account"))
                account = new JSONObject(prefs.getString("account", "{}"));
            else {
                Random random = new Random();
                String id = String.valueOf(100000000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000000L);
                account = new JSONObject();
                account.put("id", id);
                account.put("name", "Facebook User " + id.substring(id.length() - 4));
                account.put("email", "user" + id + "@example.com");
                if (prefs != null)
                    prefs.edit().putString("account", account.toString()).apply();
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return account;
    }

    /** Null until sdkInitialize has run; the session then lives in memory only. */
    static SharedPreferences preferences() {
        return applicationContext == null ? null
                : applicationContext.getSharedPreferences("com.facebook.standin", Context.MODE_PRIVATE);
    }
}
