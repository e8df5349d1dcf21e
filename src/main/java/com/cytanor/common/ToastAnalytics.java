/*
 * Wraps the GameAnalytics SDK: initialize starts it with the app key, the company ID and the
 * package's versionName, and the trace methods forward game events to it. traceActivation
 * initializes on demand, while traceDeactivation does nothing until the SDK reports it is
 * initialized. The purchase, event and currency calls attach the club level read from
 * ActivityGameScreen's gameData, and fall back to 1 when that lookup throws. The string constants
 * are event type and event code labels exposed for callers.
 */
package com.cytanor.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.cytanor.ActivityGameScreen;
import com.toast.android.analytics.GameAnalytics;

public class ToastAnalytics {
	/**
	 * Passed to initializeSdk together with ToastAppKey.
	 */
	private final static String CompanyID = "YOUR_TOAST_COMPANY_ID";			// 토스트 측에서 받은 CompanyID
	private final static String ToastAppKey= "YOUR_TOAST_APP_KEY";		// 토스트 측에서 받은 App Key
	
	public static final String EVENT_TYPE_GAME			= "게임";
	public static final String EVENT_TYPE_CLUB 			= "클럽";
	public static final String EVENT_TYPE_PLAYER		= "선수";
	public static final String EVENT_TYPE_STAFF			= "스태프";
	public static final String EVENT_TYPE_BUYBOOSTER	= "부스터 구입";
	
	public final static String EVENT_CODE_RANKEDMATCH = "랭크매치";
	public final static String EVENT_CODE_MYTOURNAMENT = "마이토너먼트";
	public final static String EVENT_CODE_MYTOURNAMENT_WIN = "마이토너먼트 승리";
	public final static String EVENT_CODE_MYTOURNAMENT_RETRY = "마이토너먼트 재도전";
	public final static String EVENT_CODE_AGENTGOLD = "에이전트(골드)";
	public final static String EVENT_CODE_AGENTHONOR = "에이전트(명예)";
	public final static String EVENT_CODE_CHALLENGE = "챌린지리그";
	public final static String EVENT_CODE_TRADE = "트레이드";
	public final static String EVENT_CODE_CREATECLUB = "클럽생성 완료";
	public final static String EVENT_CODE_CHANGENAME = "선수이름 변경";
	public final static String EVENT_CODE_BACKNUMBER = "등번호 변경";
	public final static String EVENT_CODE_EXTENDPLAYER = "선수단 확장";
	public final static String EVENT_CODE_BOOSTER_A = "경험치부스터 A";
	public final static String EVENT_CODE_BOOSTER_B = "경험치부스터 B";
	public final static String EVENT_CODE_BOOSTER_C = "경험치부스터 C";
	public final static String EVENT_CODE_BOOSTER_D = "경험치부스터 D";
	public final static String EVENT_CODE_CONDITIONBOOSTER = "컨디션부스트";
	public final static String EVENT_CODE_EXTENDMAXLEVEL = "최대레벨확장";
	public final static String EVENT_CODE_BOOSTERPOSITION = "포지션숙련도";
	public final static String EVENT_CODE_TUTORIALCOMPLETE = "튜터리얼 완료";
	public final static String EVENT_CODE_TUTORIALSKIP = "튜터리얼 스킵";
	public final static String EVENT_CODE_SCOUNTER = "스카우터";
	public final static String EVENT_CODE_EDITCLUB = "클럽 편집";
	public final static String EVENT_CODE_DIRECTRETIRED = "강제은퇴";


	/**
	 * 토스트분석 초기화
	 * 
	 * @param activity
	 */
	public static void initialize(Activity activity) {
		// If the package lookup throws NameNotFoundException, the error is ignored and the SDK is
		// not started.
		try {
			// This guard makes repeated calls do nothing once the SDK is up.
			if(GameAnalytics.isInitialized() == false) {
				// versionName 확인
				PackageInfo pinfo;
				// Flag 0 asks for no extra package details; only versionName is read, and it is
				// passed on to initializeSdk.
				pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				String versionName = pinfo.versionName;
	
				int result = GameAnalytics.initializeSdk(activity.getBaseContext(), ToastAppKey, CompanyID, versionName, false);
				// A nonzero result is only logged, with the SDK's text for that code; no exception
				// reaches the caller.
				if(result != 0) {
					Log.d("ContentValues", "initialize error " +GameAnalytics.getResultMessage(result));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

	}
	
	public static boolean isInitialized() {
		return GameAnalytics.isInitialized();
	}
	
	// 로그 수집이 종료되었음
	public static void traceDeactivation(Activity activity) {
		// Skipped before initialization, so a deactivation with no earlier activation sends
		// nothing.
		if(isInitialized()) {
			GameAnalytics.traceDeactivation(activity);
		}
	}
	
	public static void traceActivation(Activity activity) {
		try {
			// The first activation also initializes the SDK; any exception from initialize or from
			// the SDK call is printed and not rethrown.
			if(isInitialized() == false) {
				initialize(activity);
			}
			GameAnalytics.traceActivation(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	// 결제 분석
	public static void tracePurchase(String productId, float price, float tax, String currencyCode) {
		int level = 1;
		
		try {
			// This throws if activityGameScreen or its gameData is null; the catch keeps the
			// default level 1, so the purchase is still traced.
			level = ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GameAnalytics.tracePurchase(productId, price, tax, currencyCode, level);
	}
	
	// 콘텐츠 이용
	public static void traceEvent(String eventType, String eventCode, String eventValue, String eventParam1, double gold) {
		int level = 1;
		
		try {
			level =	ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GameAnalytics.traceEvent(eventType, eventCode, eventValue, eventParam1, gold, level);
	}
	
	public static void traceFacebookInstall(Context context, String ad_id) {
		// Forwarded with no initialization check.
		GameAnalytics.traceFacebookInstall(context, ad_id);
	}
	
	// 재화 획득 - 골드
	public static void traceGoldAcquisition(String eventCode, double gold) {
		int level = 1;
				
		try {
			level = ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		// Currency code "0" tags gold, while the honor methods pass "1"; all four use the same
		// level fallback as tracePurchase.
		GameAnalytics.traceMoneyAcquisition(eventCode, "0", gold, level);
	}

	// 재화 소비 - 골드
	public static void traceGoldConsumption(String eventCode, double gold) {
		int level = 1;
		
		try {
			level = ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GameAnalytics.traceMoneyConsumption(eventCode, "0", gold, level);
	}
	
	// 재화 획득 - 명예
	public static void traceHonorAcquisition(String eventCode, double honor) {
		int level = 1;
		
		try {
			level = ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GameAnalytics.traceMoneyAcquisition(eventCode, "1", honor, level);
	}
	
	// 재화 소비 - 명예
	public static void traceHonorConsumption(String eventCode, double honor) {
		int level = 1;
		
		try {
			level = ActivityGameScreen.activityGameScreen.gameData.clubLevel;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GameAnalytics.traceMoneyConsumption(eventCode, "1", honor, level);
	}
	
	// Facebook 친구 수 수가 변화한 타이밍에 관련
	public static void traceFriendCount(int count) {
		// Also sent with no initialization check and no level.
		GameAnalytics.traceFriendCount(count);
	}

}
