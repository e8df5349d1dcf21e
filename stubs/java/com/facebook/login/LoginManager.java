// Stand-in for the Facebook SDK's com.facebook.login.LoginManager: a login signs in at once, with
// no dialog or network, as this install's made-up account (FacebookSdk.getAccount) with a new
// token holding the asked permissions (plus those granted before). The token and profile become
// the current ones, then the login callback registered last gets onSuccess on the main looper.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /** Replaces the callback registered before. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The SDK throws a FacebookException when a publish permission is passed here, or a read
        // permission to logInWithPublishPermissions; this stub checks neither and logs in with
        // whatever it gets.
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private void logIn(Collection<String> permissions) {
        JSONObject account = FacebookSdk.getAccount();
        String userId = account.optString("id");
        Set<String> granted = new HashSet<String>(permissions);
        AccessToken previous = AccessToken.getCurrentAccessToken();
        if (previous != null && previous.getUserId().equals(userId))
            granted.addAll(previous.getPermissions());
        final AccessToken accessToken = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, granted);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(userId, account.optString("name")));

        final FacebookCallback<LoginResult> loginCallback = callback;
        if (loginCallback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loginCallback.onSuccess(new LoginResult(accessToken));
                }
            });
        }
    }
}
