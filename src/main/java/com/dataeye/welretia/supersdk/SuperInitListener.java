package com.dataeye.welretia.supersdk;

/**
 * Single-method callback passed to SuperSDK.onCreate that receives an initialization result code.
 */
public interface SuperInitListener {
	void onComplete( String code); //初始化回调
}
