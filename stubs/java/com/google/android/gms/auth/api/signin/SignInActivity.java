// Stand-in for Google's account chooser, the screen Auth.GoogleSignInApi.getSignInIntent opens: it
// shows nothing and at once returns this install's made-up Google account (id, name, email, a new
// ID token) as RESULT_OK, then finishes. The account is made up on first use and kept in the app's
// private preferences, so every sign-in of the install is the same person. It has to be declared
// in the manifest, and its result reaches the caller's onActivityResult.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;
import java.util.UUID;

public class SignInActivity extends Activity {
    static final String EXTRA_ID = "id";
    static final String EXTRA_DISPLAY_NAME = "displayName";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.google.android.gms.standin", MODE_PRIVATE);
        String id = prefs.getString("account.id", null);
        if (id == null) {
            Random random = new Random();
            id = "1" + String.format("%010d%010d", random.nextInt(Integer.MAX_VALUE), random.nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("account.id", id).apply();
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_ID, id);
        data.putExtra(EXTRA_DISPLAY_NAME, "Google User " + id.substring(id.length() - 4));
        data.putExtra(EXTRA_EMAIL, "user" + id + "@example.com");
        // Unlike Google's ID token, a signed JWT, this is a fresh random hex string with no
        // claims.
        data.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString().replace("-", ""));
        setResult(RESULT_OK, data);
        finish();
    }
}
