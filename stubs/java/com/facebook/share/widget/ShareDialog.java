// Stand-in for the Facebook SDK's com.facebook.share.widget.ShareDialog: shows no screen and
// reaches no network; a link with a URL counts as shared (onSuccess), one without fails (onError).
// The registered callback gets the outcome on the main looper.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    /** Only links can be shared. */
    public static boolean canShow(Class<?> contentType) {
        // The SDK's canShow can also answer true for photo, video and other content types.
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(final ShareLinkContent content) {
        final FacebookCallback<Sharer.Result> shareCallback = callback;
        if (shareCallback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content == null || content.getContentUrl() == null)
                    shareCallback.onError(new FacebookException("Nothing to share: the link has no URL."));
                else
                    shareCallback.onSuccess(new Sharer.Result());
            }
        });
    }
}
