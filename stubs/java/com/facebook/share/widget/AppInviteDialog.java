// Stand-in for the Facebook SDK's com.facebook.share.widget.AppInviteDialog: shows no screen and
// reaches no network; an invite with an app link counts as sent (onSuccess), one without fails
// (onError). The registered callback gets the outcome on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private FacebookCallback<Result> callback;

    public static final class Result {
    }

    public AppInviteDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(final AppInviteContent content) {
        final FacebookCallback<Result> inviteCallback = callback;
        // With no callback registered nothing happens at all here, whereas the SDK's dialog still
        // shows its invite screen.
        if (inviteCallback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content == null || content.getApplinkUrl() == null || content.getApplinkUrl().isEmpty())
                    inviteCallback.onError(new FacebookException("Nothing to send: the invite has no app link."));
                else
                    inviteCallback.onSuccess(new Result());
            }
        });
    }
}
