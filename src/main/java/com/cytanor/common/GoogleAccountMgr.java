/*
 * Keeps one Google sign-in client, its activity and the caller's callback in a lazily created
 * singleton, so they outlive the screen that set them up. Calls need this order: initialize,
 * setGoogleCallback, connect, then doLogin, with the activity's onActivityResult passed on to
 * onActivityResult; doLogOut and disconnect use the same client.
 */
package com.cytanor.common;

import android.app.Activity;
import android.content.Intent;

import com.cytanor.ActivityGameScreen;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Singleton wrapper around Google Sign-In (GoogleApiClient with Auth.GOOGLE_SIGN_IN_API). The
 * caller sets a GoogleCallback, calls doLogin, and forwards its onActivityResult here; the
 * sign-in result then goes to onLoginSuccess (success or not), and a failed connection to
 * onConnectionFailed.
 */
public class GoogleAccountMgr implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code that tags the sign-in activity so onActivityResult can pick its result out from
     * others.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * OAuth client id of the game server, which the ID token is issued for.
     */
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";

    private Activity activity = null;
    private GoogleApiClient googleApiClient = null;
    /**
     * Null until setGoogleCallback is called; while null, sign-in results and connection failures
     * are dropped.
     */
    private GoogleCallback googleCallback = null;

    public interface GoogleCallback {
        void onConnectionFailed(ConnectionResult result);
        void onLoginSuccess(GoogleSignInResult result);
    }

    private static GoogleAccountMgr instance;
    public static GoogleAccountMgr getInstance() {
        if (instance == null) {
            instance = new GoogleAccountMgr();
        }
        return instance;
    }

    private GoogleAccountMgr() {}

    /**
     * Must run before every other call: it builds the client asking for the account's id, email,
     * profile and an ID token.
     */
    public void initialize(Activity activity) {
        // The activity is kept so doLogin can start the picker from it; calling initialize again
        // replaces both activity and client.
        this.activity = activity;

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SERVER_CLIENT_ID)
                .requestEmail()
                .build();

        // Only connection failures are listened for; registering this object routes them to
        // onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void setGoogleCallback(GoogleCallback callback) {
        googleCallback = callback;
    }

    public void connect() {
        // Must follow initialize, which creates googleApiClient; called earlier it throws a
        // NullPointerException.
        googleApiClient.connect();
    }

    public void disconnect() {
        googleApiClient.disconnect();
    }

    /**
     * Opens the account picker. Its result comes back through the activity's onActivityResult,
     * which must call onActivityResult here. Once the loading screen that initialized this is
     * gone, the picker is started from the game screen, whose results reach the settings page over
     * the bus.
     */
    public void doLogin() {
        Activity current = activity;
        // The game screen is used only when the stored activity is null or finishing and a game
        // screen exists; otherwise the stored activity is used even if it is finishing.
        if ((current == null || current.isFinishing()) && ActivityGameScreen.activityGameScreen != null) {
            current = ActivityGameScreen.activityGameScreen;
        }

        // The intent comes from the client built in initialize, so the picker uses the options
        // requested there.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        current.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void doLogOut(ResultCallback<Status> callback) {
        // The callback gets the sign-out Status asynchronously, after this method returns.
        Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(callback);
    }

    /**
     * Ignores every request code but the sign-in one.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // Receivers must check result.isSuccess() before reading the account.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (googleCallback != null) {
                googleCallback.onLoginSuccess(result);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (googleCallback != null) {
            googleCallback.onConnectionFailed(result);
        }
    }
}
