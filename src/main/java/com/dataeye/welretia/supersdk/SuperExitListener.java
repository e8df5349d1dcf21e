package com.dataeye.welretia.supersdk;

/**
 * Callback pair passed to SuperSDK.exit to report how an exit ended.
 */
public interface SuperExitListener {
    // 退出游戏关闭当前界面
	void onExitComplete();
	// 退出游戏但不关闭当前界面
	void onExitCancel();
}
