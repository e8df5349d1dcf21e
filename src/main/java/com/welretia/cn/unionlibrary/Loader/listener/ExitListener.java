/*
 * Callbacks for the outcome of an exit prompt, either confirmed or cancelled.
 */
package com.welretia.cn.unionlibrary.Loader.listener;

public interface ExitListener {
    void onExitComplete();

    void onExitCancel();
}
