/*
 * Callback that reports a purchase outcome, the product index and any failure reason.
 */
package com.welretia.cn.unionlibrary.Loader.listener;

public interface PayListener {
    void payResult(boolean success, int productIndex, String failReason);
}
