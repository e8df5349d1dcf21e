/*
 * Callbacks for a login attempt: cancelled, completed with an account, or failed with an error
 * message.
 */
package com.welretia.cn.unionlibrary.Loader.listener;

import com.dataeye.welretia.supersdk.SuperAccount;

public interface LoginListener {
    void onCancel();

    void onComplete(SuperAccount info);

    void onError(String error);
}
