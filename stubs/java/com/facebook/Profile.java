// Stand-in for the Facebook SDK's com.facebook.Profile: the profile (id, name) of the made-up
// account a login signed in as, kept with the token in the app's private preferences.
package com.facebook;

import android.content.SharedPreferences;

public final class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    /** null clears it. */
    public static void setCurrentProfile(Profile profile) {
        // Unlike the SDK, no profile-change broadcast goes out, so no ProfileTracker hears of it.
        currentProfile = profile;
        SharedPreferences prefs = FacebookSdk.preferences();
        if (prefs == null)
            return;
        if (profile == null)
            prefs.edit().remove("profile.id").remove("profile.name").apply();
        else
            prefs.edit().putString("profile.id", profile.id).putString("profile.name", profile.name).apply();
    }

    static void restore(SharedPreferences prefs) {
        currentProfile = !prefs.contains("profile.id") ? null
                : new Profile(prefs.getString("profile.id", ""), prefs.getString("profile.name", ""));
    }

    public String getName() {
        return name;
    }
}
