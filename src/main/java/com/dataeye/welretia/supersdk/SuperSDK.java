/*
 * Static facade whose entry points mirror an SDK: initialization, application hooks, login,
 * payment, sharing, exit, activity results and each Activity lifecycle step. Private Unity
 * variants take a game object name. As written, every method returns without acting and invokes
 * none of the listeners passed to it; the exception is shareForUnity, which posts an empty
 * runnable to the UI thread.
 */
package com.dataeye.welretia.supersdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public class SuperSDK {

    /**
     * Public mutable static fields; no method in this class reads or writes them.
     */
    public static Activity conteActivity;
    public static String channelId;

    
    /**
     * 初始化接口
     */
    public static void onCreate(Activity parent, boolean isScreenOrientationPortrait, SuperInitListener initCallback) {
        
    }
    
    public static void applicationOnCreate(Application app) {
        
    }
    
    public static void applicationAttachBaseContext(Context base) {
        
    }
    
    
    /**
     * 登录接口
     */
    public static void login( Activity activity, SuperLoginListener mLoginListener ) {
        
    }

    /**
     * 支付接口
     * @param mSuperPayListener 支付回调参数
     */
    public static void pay(Activity activity, int payIndex, SuperPayListener mSuperPayListener) {
        
    }

    public static void share(Activity activity) {
        
    }
    
    /**
     * runOnUiThread runs the runnable at once when called on the UI thread and otherwise posts it
     * there.
     */
    public static void shareForUnity(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {   
            }
        });
    }
    /**
     * 退出接口
     * @param mExitListener 接口回调结果
     */
    public static void exit(final Activity activity, final SuperExitListener mExitListener) {
        
    }
    
    public static void onNewIntent(Intent intent) {
        
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }
    
    /**
     *  生命周期管理
     */
    public static void onResume(Activity parent) {
        
    }
    
    public static void onPause(Activity parent) {
        
    }
    
    public static void onDestroy(Activity parent) {

    }
    
    public static void onStop(Activity parent) {
        
    }
    
    public static void onStart(Activity parent) {
        
    }
    
    public static void onReStart(Activity parent) {
        
    }
    
    /**
     * These three Unity variants are private, so only this class can call them.
     */
    private static void loginForUnity(Activity activity, final String gameObjectName) {

    }

    private static void payForUnity(Activity activity, int payIndex, final String gameObjectName) {
        
    }

    private static void exitForUnity(Activity activity, final String gameObjectName) {
        
    }
}
