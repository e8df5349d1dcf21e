// Stand-in for the Play Games sample helper com.google.example.games.basegameutils.GameHelper: the
// player signs in to the Play Games stand-in at once (no account screen, no network), and the
// listener hears onSignInSucceeded on the main looper. onStop signs out as the helper disconnects;
// onStart signs back in a player who had signed in.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final int CLIENT_GAMES = 0x01;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final Activity activity;
    private GoogleApiClient apiClient;
    private GameHelperListener listener;
    private boolean signedInBefore;

    /**
     * clientsToUse is ignored; the sample helper builds its client with the APIs it names.
     */
    public GameHelper(Activity activity, int clientsToUse) {
        this.activity = activity;
    }

    /**
     * Does nothing here; the sample helper logs its steps when this is enabled.
     */
    public void enableDebugLog(boolean enabled) {
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(activity).build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient != null && apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        signIn();
    }

    public void onStart(Activity activity) {
        if (signedInBefore && !isSignedIn())
            signIn();
    }

    public void onStop() {
        apiClient.disconnect();
    }

    /** The stand-in sign-in needs no screen, so no activity result is its. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    private void signIn() {
        apiClient.connect();
        signedInBefore = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSignInSucceeded();
            }
        });
    }
}
