/*
 * Shows toast messages from any thread by posting the work to the main looper. One shared Toast is
 * reused, so a later message overwrites the text and duration of the current one instead of
 * stacking a new toast. The lock guards that shared instance.
 */
package com.welretia.cn.unionlibrary.betaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class SuperToast {

    /**
     * Handler bound to the main looper, so showMessage may be called from a background thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_LONG);
    }

    public static void showMessage(final Context act, final String msg, final int len) {
        handler.post(new Runnable() {
            public void run() {
                synchronized (synObj) {
                    if (toast != null) {
                        toast.setText(msg);
                        toast.setDuration(len);
                    } else {
                        // Only the first call's Context creates the toast; the act passed to any
                        // later call is ignored.
                        toast = Toast.makeText(act, msg, len);

                    }
                    toast.show();
                }
            }
        });
    }
}
