// Stand-in for Google Play services' Google sign-in calls (Auth.GoogleSignInApi). getSignInIntent
// opens the stand-in account chooser (SignInActivity), which returns this install's made-up
// account as its activity result; getSignInResultFromIntent reads that result. Sign-out has
// nothing to clear and succeeds. No network.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        // Opens this stub's own SignInActivity, whereas Play services gives an intent for Google's
        // sign-in screen.
        return new Intent(client.getContext(), SignInActivity.class);
    }

    /** A result without an account (the chooser was left with Back) is a cancelled sign-in. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(SignInActivity.EXTRA_ID) == null)
            return new GoogleSignInResult(null, new Status(12501, "Sign-in cancelled"));
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(SignInActivity.EXTRA_ID),
                data.getStringExtra(SignInActivity.EXTRA_DISPLAY_NAME), data.getStringExtra(SignInActivity.EXTRA_EMAIL),
                data.getStringExtra(SignInActivity.EXTRA_ID_TOKEN));
        return new GoogleSignInResult(account, new Status(0, null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(0, null));
    }
}
