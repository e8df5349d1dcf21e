/*
 * Callback that receives the string result once initialization completes.
 */
package com.welretia.cn.unionlibrary.Loader.listener;

public interface InitListener {
    void onComplete(String s);
}
