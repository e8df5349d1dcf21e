// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: the app-activation event
// is recorded nowhere.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application, String applicationId) {
    }
}
