/*
 * Schedules and cancels local alarms through AlarmManager, each one a broadcast PendingIntent
 * carrying a "message" text and a "requestCode" extra for the receiver. getRequestCode turns a
 * type, a subtype and a per-item value into the request code that tells PendingIntents apart. The
 * register and cancel methods both call it, so an alarm can be cancelled only with the same type,
 * subtype and value, plus an intent matching the one used at registration. Schedule alarms fire at
 * a game time, and report alarms at a given date.
 */
package com.cytanor.model;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cytanor.R;

import java.util.Date;

public class LocalNoti {
	/**
	 * 20 × 1000 × 60 = 1,200,000 ms.
	 */
	public static final long BEFORE_LIVE_TIME_MILLI = 20 * 1000 * 60; // 경기 시작 20분 전 알림
	
	/**
	 * Notification types. Each type has its own subtype constants below, and the subtype numbers
	 * overlap across types, so a subtype only has meaning together with its type.
	 */
	public static final int NOTITYPE_REPORT = 0;
    public static final int NOTITYPE_SCHEDULE = 2;
    public static final int NOTITYPE_NOLOGIN = 1; 
    public static final int NOTITYPE_MAXBALL = 4; 
    public static final int NOTITYPE_NEWSEASON = 3;
    public static final int NOTITYPE_NEW_USER = 5;
    
    public static final int NOTITYPE_SCHEDULE_NONE = 0;
    public static final int NOTITYPE_SCHEDULE_BEFORELIVE = 1;
    public static final int NOTITYPE_SCHEDULE_ONLIVE = 2;
    
    public static final int NOTITYPE_REPORT_SCOUTING = 0;
    public static final int NOTITYPE_REPORT_TRAINING = 1;
    public static final int NOTITYPE_REPORT_FACILITY = 2;
    public static final int NOTITYPE_REPORT_AUCTION = 3;
    public static final int NOTITYPE_REPORT_NO_LOGIN_1_DAY = 4; //1일
    public static final int NOTITYPE_REPORT_NO_LOGIN_3_DAY = 5; //3일
    public static final int NOTITYPE_REPORT_NO_LOGIN_7_DAY = 6; //7일
    public static final int NOTITYPE_REPORT_NO_LOGIN_14_DAY = 7; //14일 
    
    public static final int NOTITYPE_REPORT_NONE = -1;
    
    // REQUEST_CODE 
    private static final int NOTITYPE_SCHEDULE_REQUEST = 100;
    /**
     * Each report base is 10000 above the previous one, so adding a per-item value below 10000
     * keeps scouting, training and facility codes in separate bands. Single alarms use the fixed
     * small codes.
     */
    private static final int NOTITYPE_REPORT_SCOUTING_REQUEST = 100000;
    private static final int NOTITYPE_REPORT_TRAINING_REQUEST = 110000;
    private static final int NOTITYPE_REPORT_FACILITY_REQUEST = 120000;
    private static final int NOTITYPE_NOLOGIN_REQUEST = 4;
    private static final int NOTITYPE_MAXBALL_REQUEST = 6;
    private static final int NOTITYPE_NEWSEASON_REQUEST = 5;
    private static final int NOTITYPE_AUCTION_REQUEST = 7;
    private static final int NOTITYPE_NO_LOGIN_1_DAY_REQUEST = 8;
    private static final int NOTITYPE_NO_LOGIN_3_DAY_REQUEST = 9;
    private static final int NOTITYPE_NO_LOGIN_7_DAY_REQUEST = 10;
    private static final int NOTITYPE_NO_LOGIN_14_DAY_REQUEST = 11;
    
	/**
	 * Examples: before-live for game 37 gives -(100 + 37) = -137, and on-live gives 137. Scouting
	 * with value 5 gives 100005. The auction and no-login report subtypes ignore requestValue. Any
	 * type or subtype without a branch, including NOTITYPE_NOLOGIN and NOTITYPE_NEW_USER, falls
	 * through to 0.
	 */
	public static int getRequestCode(int notiType, int notiSubType, int requestValue) {
		int resultRequestCode = 0;
		if (notiType == NOTITYPE_REPORT) {
			if (notiSubType == NOTITYPE_REPORT_SCOUTING) {
				resultRequestCode = NOTITYPE_REPORT_SCOUTING_REQUEST + requestValue;
			} else if (notiSubType == NOTITYPE_REPORT_TRAINING) {
				resultRequestCode = NOTITYPE_REPORT_TRAINING_REQUEST + requestValue;
			} else if (notiSubType == NOTITYPE_REPORT_FACILITY) {
				resultRequestCode = NOTITYPE_REPORT_FACILITY_REQUEST + requestValue;
			} else if (notiSubType == NOTITYPE_REPORT_AUCTION) {
				resultRequestCode = NOTITYPE_AUCTION_REQUEST;
			} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_1_DAY) {
				resultRequestCode = NOTITYPE_NO_LOGIN_1_DAY_REQUEST;
			} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_3_DAY) {
				resultRequestCode = NOTITYPE_NO_LOGIN_3_DAY_REQUEST;
			} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_7_DAY) {
				resultRequestCode = NOTITYPE_NO_LOGIN_7_DAY_REQUEST;
			} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_14_DAY) {
				resultRequestCode = NOTITYPE_NO_LOGIN_14_DAY_REQUEST;
			}
		} else if (notiType == NOTITYPE_SCHEDULE) {
			if (notiSubType == NOTITYPE_SCHEDULE_BEFORELIVE) {
				// The sign separates the two alarms for one game, so its before-live and on-live
				// alarms never share a request code.
				resultRequestCode = -(NOTITYPE_SCHEDULE_REQUEST + requestValue);
			} else if (notiSubType == NOTITYPE_SCHEDULE_ONLIVE) {
				resultRequestCode = +(NOTITYPE_SCHEDULE_REQUEST + requestValue);
			}
		} else if (notiType == NOTITYPE_NEWSEASON) {
			resultRequestCode = NOTITYPE_NEWSEASON_REQUEST;
		} else if (notiType == NOTITYPE_MAXBALL) {
			resultRequestCode = NOTITYPE_MAXBALL_REQUEST;
		} 
		
		return resultRequestCode;
	}

	/**
	 * Fires at gameStartTime exactly, with no offset applied here. Any subtype other than
	 * before-live or on-live returns without scheduling anything.
	 */
	public static void registerScheduleLocalNotifi(Context context, Intent notificationIntent,
			int notiSubType, Date gameStartTime, String awayName, int leagueGameno) {
		String tickerToSend = "";
		if (notiSubType == NOTITYPE_SCHEDULE_BEFORELIVE) {
			tickerToSend = context.getResources().getString(R.string.str_Game_start_in_20_minutes); 
		} else if (notiSubType == NOTITYPE_SCHEDULE_ONLIVE) {
			tickerToSend = context.getResources().getString(R.string.str_Game_start_now);
		} else {
			return; // invalid로 처리.
		}
		
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The marker character in the resource string is replaced with awayName.
        String replacedTickerToSend = tickerToSend.replace("\u24A9", awayName);
        int requestCode = getRequestCode(NOTITYPE_SCHEDULE, notiSubType, leagueGameno);
        notificationIntent.putExtra("message", replacedTickerToSend);
        notificationIntent.putExtra("requestCode", requestCode);
        
        // With FLAG_UPDATE_CURRENT, registering again with the same request code and a matching
        // intent updates the extras of the existing PendingIntent. AlarmManager.set then replaces
        // the earlier alarm, so each game keeps at most one alarm per subtype.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when the alarm
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, gameStartTime.getTime(), pendingIntent);
	}
	
	/**
	 * Takes report subtypes, not schedule subtypes. Report and schedule subtypes share numbers,
	 * but this overload is chosen by its argument list, not by the value.
	 */
	public static void registerScheduleLocalNotifi(Context context, Intent notificationIntent,
			int notiSubType, Date fireDate) {
		String tickerToSend = "";
		if (notiSubType == NOTITYPE_REPORT_TRAINING) { 
			tickerToSend = context.getResources().getString(R.string.str_Training_Report_Alert);
		} else if (notiSubType == NOTITYPE_REPORT_SCOUTING) {
			tickerToSend = context.getResources().getString(R.string.str_Scouting_Report_Alert);
		} else if (notiSubType == NOTITYPE_REPORT_FACILITY) {
			tickerToSend = context.getResources().getString(R.string.str_Facility_Report_Alert);
		} else if (notiSubType == NOTITYPE_REPORT_AUCTION) {
			tickerToSend = context.getResources().getString(R.string.str_Auction_Notification_Message);
		} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_1_DAY) {
			tickerToSend = context.getResources().getString(R.string.str_Alarm_For_NotConnected_User);
		} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_3_DAY) {
			tickerToSend = context.getResources().getString(R.string.str_No_Login_for_3_days);
		} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_7_DAY) {
			tickerToSend = context.getResources().getString(R.string.str_No_Login_for_7_days);
		} else if (notiSubType == NOTITYPE_REPORT_NO_LOGIN_14_DAY) {
			tickerToSend = context.getResources().getString(R.string.str_No_Login_for_14_days);
		} else {
			return; // invalid로 처리.
		}
		
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The value is always 0 here, so scouting, training and facility alarms get their bare
        // base code, e.g. 100000 for scouting. A new alarm of the same subtype replaces the
        // previous one.
        int requestCode = getRequestCode(NOTITYPE_REPORT, notiSubType, 0);
        notificationIntent.putExtra("message", tickerToSend);
        notificationIntent.putExtra("requestCode", requestCode);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        alarmManager.set(AlarmManager.RTC_WAKEUP, fireDate.getTime(), pendingIntent);
	}
	
	/**
	 * Always derives a schedule-type code. The caller must pass the same subtype and game number
	 * used at registration, e.g. before-live with 37 to reach code -137.
	 */
	public static void cancelScheduleLocalNoti(Context context, Intent notificationIntent,
			int oldNotiSubType, int requestValue) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        int requestCode = getRequestCode(NOTITYPE_SCHEDULE, oldNotiSubType, requestValue);        
        
        // 등록할 때와 같은 requestCode로 PendingIntent를 만들어 취소한다.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Cancels both the PendingIntent and any alarm registered with it, so a later getBroadcast
        // with the same code starts fresh.
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * The general form of cancelScheduleLocalNoti for any type. For report alarms, pass
	 * requestValue 0 to match the code their registration used.
	 */
	public static void cancelLocalNoti(Context context, Intent notificationIntent,
			int notiType, int oldNotiSubType, int requestValue) {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        int requestCode = getRequestCode(notiType, oldNotiSubType, requestValue);                
        // 등록할 때와 같은 requestCode로 PendingIntent를 만들어 취소한다.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode,
        		notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);
	}

}
