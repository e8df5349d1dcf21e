// Stand-in for the Facebook SDK's com.facebook.CallbackManager. The stand-in's login, share and
// invite dialogs hand their outcome to the registered FacebookCallback themselves (on the main
// looper), so no activity result is ever one of theirs to route.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Returns whether the result was the SDK's: never, here. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
