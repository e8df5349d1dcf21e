// Stand-in for the Facebook SDK's com.facebook.AccessToken: the token of a login to the made-up
// account (user id, token string, granted permissions). The current one is kept in the app's
// private preferences so it survives a restart, as the SDK's cache does.
package com.facebook;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /** null logs the session out. */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Only the field and the preferences change here, while the Facebook SDK also broadcasts
        // the token change so that AccessTokenTracker instances hear of it.
        currentAccessToken = accessToken;
        SharedPreferences prefs = FacebookSdk.preferences();
        if (prefs == null)
            return;
        if (accessToken == null)
            prefs.edit().remove("token").remove("token.userId").remove("token.permissions").apply();
        else
            prefs.edit().putString("token", accessToken.token).putString("token.userId", accessToken.userId)
                    .putString("token.permissions", TextUtils.join(",", accessToken.permissions)).apply();
    }

    static void restore(SharedPreferences prefs) {
        currentAccessToken = !prefs.contains("token") ? null
                : new AccessToken(prefs.getString("token", ""), prefs.getString("token.userId", ""),
                        Arrays.asList(TextUtils.split(prefs.getString("token.permissions", ""), ",")));
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
