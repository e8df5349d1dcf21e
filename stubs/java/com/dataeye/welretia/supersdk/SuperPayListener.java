// Stand-in for the SuperSDK's com.dataeye.welretia.supersdk.SuperPayListener: the outcome of
// SuperSDK.pay (success, the product index, and why it failed).
package com.dataeye.welretia.supersdk;

public interface SuperPayListener {
    void payResult(boolean success, int productIndex, String failReason);
}
