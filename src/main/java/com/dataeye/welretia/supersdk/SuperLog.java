/*
 * Log wrapper that uses one tag: d writes only while traceLogging is on, and print always writes.
 * logging turns tracing on only if a marker file exists at the external storage root. With storage
 * unmounted the path is empty and tracing turns off, and until logging runs, tracing stays on.
 */
package com.dataeye.welretia.supersdk;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class SuperLog {
	private static boolean traceLogging = true;
	private static String TAG = "SuperSDK";
	//在SDcard根目录下,创建这个文件,让它有log可以看
	private static String BEHIND_DOOR_TAG = "AbcDEfghijklmnopqrsTuvwxYz.tag";
	//调试信息
    public static void d(String log){
    	if( traceLogging ){
    		Log.d(TAG, log);
    	}   		
    }
    public static void print(String message){
    	Log.d(TAG, message);
    }
    
    public static void logging(){
    	String sdRootPath = getSDPath();
    	if( TextUtils.isEmpty(sdRootPath) ){
    		traceLogging = false;
    	}else{
    		String file = getSDPath() + File.separator + BEHIND_DOOR_TAG;
    		if( new File( file ).exists() ){
    			traceLogging = true;
    		}else{
    			traceLogging = false;
    		}
    	}
    }
    /**
     * 获取SD卡根路径, 错误返回为空
     */
    private static String getSDPath(){
    	File sdDir = null;
    	boolean sdCardExist = Environment.getExternalStorageState().equals(
    				android.os.Environment.MEDIA_MOUNTED);
    	if( sdCardExist ){
    		sdDir = Environment.getExternalStorageDirectory();
    	}
    	// An empty string, not null, tells the caller that no storage is mounted.
    	return sdDir != null ? sdDir.toString() : "";
    }
   
}
