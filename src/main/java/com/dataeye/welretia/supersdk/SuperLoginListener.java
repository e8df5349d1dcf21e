package com.dataeye.welretia.supersdk;

/**
 * CallBack interface that is used to listen to the login's results.
 */
public interface SuperLoginListener {
    /**
     * Receives the account on a successful login; onCancel and onError cover the other outcomes.
     */
    void onComplete( SuperAccount result);  //登录成功回
    void onCancel();						//取消反馈取消
    void onError( String msg );				//返回错误信息
}
