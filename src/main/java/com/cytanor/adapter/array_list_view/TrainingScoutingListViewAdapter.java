/*
 * Backs a list of staff rows in one of two modes, training or scouting, and drives each row's
 * start, speed-up and collect-result actions through server queries and dialogs. Each row is a
 * SERVER_DATA whose mapData strings are rewritten in place after server replies and timer checks.
 * Click handlers store the row in selectedPosition and selectedServerData, and QuerySuccess and
 * the result-dialog callbacks later act on that same row. A handler task that runs every second
 * updates countdowns for the rows registered in two weak maps. It also marks rows finished and
 * swaps out rows whose signing period has ended. trainingCount, the game screen's report counts
 * and scheduled local notifications are kept in step with these status changes.
 */
package com.cytanor.adapter.array_list_view;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.model.ClubStaff;
import com.cytanor.model.LocalNoti;
import com.cytanor.network.server_query.QueryAdFinish;
import com.cytanor.network.server_query.QueryClubGetStaffScoutingResult;
import com.cytanor.network.server_query.QueryClubGetStaffTrainingResult;
import com.cytanor.network.server_query.QueryClubPlusTutorialStep;
import com.cytanor.network.server_query.QueryClubStaffReduceUpgradeTime;
import com.cytanor.network.server_query.QueryClubStaffStartTraining;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentInfoStaff;
import com.cytanor.popup.DialogFragmentPlayerScoutingResult;
import com.cytanor.popup.DialogFragmentPlayerTrainingResult;
import com.cytanor.popup.DialogFragmentReduceScounterTime;
import com.cytanor.popup.DialogFragmentShortMoneyGold;
import com.cytanor.popup.DialogFragmentTutorial;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Each query below is built with this adapter as its owner, so server replies arrive in
 * QuerySuccess, which tells them apart by comparing URLs.
 */
public class TrainingScoutingListViewAdapter extends ServerDataArrayListViewAdapter {
	
	/**
	 * Chosen once in the constructor; it picks the button labels, costs, the speed-up dialog, the
	 * sounds, the report counter and the notification subtype.
	 */
	public enum ViewType {
		ViewType_Training,		// 트레이닝 목록
		ViewType_Scouting,		// 스카우팅 목록
	};
	
	/**
	 * Stored in each row's "staffStatus" entry as the decimal string of value, such as "1" for
	 * Training.
	 */
	public enum StatusKind {
		NotStarted(0),	// 트레이닝 전
		Training(1),	// 트레이닝 중
	    Finished(2),	// 트레이닝 완료
	    CannotUpgrade(3);	// 트레이닝 불가
		
	    public final int value;
	    private StatusKind(int value) {
	        this.value = value;
	    }

	    /**
	     * Returns null for an unknown number, and null matches none of the status comparisons. In
	     * setViewInfo such a row falls through to the N/A branch.
	     */
	    public static StatusKind fromValue(int value) {
	        for (StatusKind category : StatusKind.values()) {
	            if (category.value == value) {
	                return category;
	            }
	        }
	        return null;
	    }

	    public int getValue() {
	        return value;
	    }
	}
	
	/**
	 * Caches a row's child views as the row view's tag so that findViewById runs only when a row
	 * is inflated; instances also act as keys of progressMap.
	 */
	private class ViewHolder {
    	private ImageView imageStaffpic;	// 스탭 얼굴
    	private TextView textStaffLevel;
    	private TextView textStaffName;
    	private TextView textUseTerm;
    	private TextView textStaffType;
    	private TextView textProgressTime;
    	private ImageView imageIconTime;
    	private TextView textStatus;
    	private ImageView imageIconSend;
    	private RelativeLayout statusBox, progressBox;
    	private ProgressBar progressBar;
    	private ImageView iconResource;
    }

	/**
	 * Maps a row holder that shows a running progress bar to its list position. A weak map lets a
	 * holder whose view is gone drop out without explicit removal.
	 */
	private WeakHashMap<ViewHolder, Integer> progressMap = new WeakHashMap<ViewHolder, Integer>();
	/**
	 * Maps a row's signing-term label to its list position so that the timer can refresh the
	 * remaining time or react to expiry.
	 */
	private WeakHashMap<TextView, Integer> signStaffMap = new WeakHashMap<TextView, Integer>();

	private ViewType viewType;
	
	/**
	 * Time in epoch milliseconds after which staff type 0 can start again. It is updated from
	 * "headCoachUpgradedt" after a type 0 training result.
	 */
	private long headCoachEnableTime;
	/**
	 * Earlier copies of staff rows, searched by staffno when a row's signing term has passed.
	 */
	private ArrayList<SERVER_DATA> prevList = null;
	
    ListView listView;
    
    // 결과창
	DialogFragmentPlayerScoutingResult dialogFragmentPlayerScoutingResult;
	DialogFragmentPlayerTrainingResult dialogFragmentPlayerTrainingResult;
	
	/**
	 * Row the last click acted on. Later confirm dialogs, server replies and result callbacks all
	 * read or rewrite this object rather than re-reading the list.
	 */
	SERVER_DATA selectedServerData;
	
	// 트레이닝 정보
	QueryClubStaffStartTraining queryStartTraining;				// 트레이닝 시작
	QueryClubStaffReduceUpgradeTime queryReduceTime;			// 시간단축
	QueryClubGetStaffTrainingResult queryGetStaffTrainingResult;
	QueryClubGetStaffScoutingResult queryGetStaffScoutingResult;

	QueryClubPlusTutorialStep queryClubPlusTutorialStep;
	QueryAdFinish queryAdFinish;
	
	private FragmentBaseServerData parentFragment;
	
	private Intent notificationIntent;			// 로컬노티
	
	// 비용
	private long upgradeMoney;
	/**
	 * upgradeMoney and these fields hold the costs of the last row whose status button was
	 * clicked. onProcess reads them again after the user confirms. reduceGold is the speed-up
	 * price, set by the progress-box click and read by processReduceTimeUseGold and the analytics.
	 */
	private int upgradeGold;
	private int upgradeHonor;
	private int reduceGold;
	
	// 로컬노티 처리용 카운트
	private int trainingCount;
	
	GlobalApplication globalApplication;
	
	/**
	 * The cast throws ClassCastException for any other fragment type; the stored fragment is used
	 * only to reload the list after the scouting video callback.
	 */
	public void setParentFragment(Fragment fragment)
	{
		parentFragment = (FragmentBaseServerData)fragment;
	}

	/**
	 * Cleared just before a result query is sent from a Finished row and set again by the result
	 * dialog callbacks. Only the status button checks it, so it also blocks taps while the dialog
	 * is open.
	 */
	private boolean enableButton = true;
	/**
	 * Created on the thread that builds the adapter; it runs the one-second progress task and is
	 * handed to the base class as rowRefreshHandler.
	 */
	private Handler progressHandler = new Handler();

	/**
	 * headCoachEnableTime is in epoch milliseconds, and prevList may be null. The constructor
	 * counts rows already in Training and, for each one, schedules the completion notification.
	 */
	public TrainingScoutingListViewAdapter(FragmentActivity activity, int resource, ArrayList<SERVER_DATA> arrayList, ListView listView, ViewType viewType, 
			ArrayList<SERVER_DATA> prevList, long headCoachEnableTime) {
		super(activity, resource, arrayList);
		
		this.listView = listView;
		this.viewType = viewType;		// 트레이닝인가 스카우팅인가?
		this.headCoachEnableTime = headCoachEnableTime;
		this.prevList = prevList;
		
		// 이전 리스트가 없으면 빈 리스트로 대체
		if(this.prevList == null) this.prevList = new ArrayList<SERVER_DATA>();

		// 트레이닝 정보
		queryStartTraining = new QueryClubStaffStartTraining(this);				// 트레이닝 시작
		queryReduceTime = new QueryClubStaffReduceUpgradeTime(this);			// 시간단축
		queryGetStaffTrainingResult = new QueryClubGetStaffTrainingResult(this); // 결과창
		queryGetStaffScoutingResult = new QueryClubGetStaffScoutingResult(this);

		
		queryClubPlusTutorialStep = new QueryClubPlusTutorialStep(this);
		queryAdFinish = new QueryAdFinish(this);
		
		inflateLayoutResId = R.layout.custom_list_item_staff;
		
		// 로컬노티 초기 처리
		notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory("android.intent.category.DEFAULT");
		trainingCount = 0;
		// trainingCount starts as the number of Training rows; setViewInfo uses it to block new
		// non-type-0 starts while any training runs.
		for(int i = 0; i < arrayList.size(); ++i) {
			SERVER_DATA curData = (SERVER_DATA)arrayList.get(i);
			StatusKind status = StatusKind.fromValue(curData.getInt("staffStatus"));
			if (status == StatusKind.Training) {
				++trainingCount;
				// 로컬노티 갱신
				int staffMasterno = curData.getInt("staffMasterno");
				long upgradeEnddt = curData.getLong("upgradeEnddt");
				updateLocalNotification(staffMasterno, upgradeEnddt);
			}
		}
		
		// A failure here is only printed, which leaves globalApplication null; checkTrainingPlayer
		// and tutorialDismissCallback both read this field.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The timer starts at once. Its first run finds the weak maps empty until getView
		// registers rows.
		progressHandler.post(progressTimerTask);
		rowRefreshHandler = progressHandler;
		rowRefreshTask = progressTimerTask;
	}

	/**
	 * Reuses convertView only when its tag is this adapter's ViewHolder, and otherwise inflates
	 * custom_list_item_staff. All row state is then rebuilt by setViewInfo.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// The instanceof test also rejects a null convertView, and it rejects a view tagged by
		// another adapter.
		if(convertView != null && convertView.getTag() instanceof ViewHolder) {
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.custom_list_item_staff, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.textStaffLevel = (TextView) convertView.findViewById(R.id.staffLevel);
			viewHolder.textStaffName = (TextView) convertView.findViewById(R.id.staffName);
			viewHolder.textStaffType = (TextView) convertView.findViewById(R.id.staffType);
			viewHolder.textStatus = (TextView) convertView.findViewById(R.id.status);
			viewHolder.textUseTerm = (TextView) convertView.findViewById(R.id.useTerm);
			viewHolder.textProgressTime = (TextView) convertView.findViewById(R.id.progressTime);
			viewHolder.imageIconTime = (ImageView) convertView.findViewById(R.id.iconTime);
			viewHolder.imageStaffpic = (ImageView) convertView.findViewById(R.id.staffPic);
			viewHolder.imageIconSend = (ImageView) convertView.findViewById(R.id.icon_send);
			viewHolder.iconResource = (ImageView) convertView.findViewById(R.id.iconResource);
			
			viewHolder.statusBox = (RelativeLayout) convertView.findViewById(R.id.status_box);
			viewHolder.progressBox = (RelativeLayout) convertView.findViewById(R.id.progress_box);
			
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);	
			
			convertView.setTag(viewHolder);
		}
		
		setViewInfo(viewHolder, position);
		
		return convertView;
    }
	
	/**
	 * Rebuilds every part of one row from arrayList.get(position). It may change that row's stored
	 * status or swap in replacement data. It registers the row in progressMap and signStaffMap and
	 * can schedule a later redraw of the same row.
	 */
	public void setViewInfo(ViewHolder viewHolder, final int position)
	{
		// currentData is a field inherited from the base class and is overwritten on every row
		// bind.
		currentData = arrayList.get(position);

		int level = currentData.getInt("staffLevel");
		int staffType = currentData.getInt("staffType");
		int trainingHonor = currentData.getInt("trainingHonor");
		int trainingGold = currentData.getInt("trainingGold");
		
		// The three listeners are shared by all rows and find their row later from the clicked
		// view, so no per-position listener is created here.
		viewHolder.imageStaffpic.setOnClickListener(onClickGoToPopupInfo);
		viewHolder.statusBox.setOnClickListener(onClickStatusButton);
		viewHolder.progressBox.setOnClickListener(onClickProgressButton);
		
		// 스탭 이름부터 표시
		if(staffType == 52)
			viewHolder.textStaffName.setText("");
		else
			viewHolder.textStaffName.setText(currentData.getString("staffName"));
		viewHolder.textStaffLevel.setText(resources.getString(R.string.str_Lv) + " " + Integer.toString(level));
		
		// 빈칸, 스카우터, 에이전트, 그 외 타입으로 나눠서 레벨박스 처리
		if(staffType == 52) {
			viewHolder.textStaffLevel.setVisibility(View.INVISIBLE);
		} else if(staffType == 6) {
			viewHolder.textStaffLevel.setBackgroundResource(R.drawable.rect_cea691_r3);
		} else if(staffType == 7 || staffType == 11) {
			// Types 7 and 11 get one of two level colours depending on whether the row costs gold.
			if (trainingGold > 0) {
				viewHolder.textStaffLevel.setBackgroundResource(R.drawable.rect_b17474_r3);
			} else {
				viewHolder.textStaffLevel.setBackgroundResource(R.drawable.rect_7396ca_r3);
			}
		} else if (staffType == 5) {
			viewHolder.textStaffLevel.setBackgroundResource(R.drawable.rect_b88ac5_r3);
		} else {
			// 나머지 타입들은 기본 파란색
			viewHolder.textStaffLevel.setBackgroundResource(R.drawable.rect_96a8cf_r3);
		}
		
		// 타입
		viewHolder.textStaffType.setText(ClubStaff.getStringFromType(resources, staffType) + " ");
		
		// 초기상태
		StatusKind status = StatusKind.fromValue(currentData.getInt("staffStatus"));
		// status may be changed below for display only, so the stored value is kept to pick the
		// type 0 cooldown branch.
		StatusKind originalStatus = status;		// 백업용
		
		// Stays 0 unless the type 0 check below runs, and 0 also meets the cooldown test "< 500"
		// further down.
		long millisSinceCoachEnable = 0;
		// 감독 버튼 대기시간 처리
		if(viewType == ViewType.ViewType_Training) {
			// 대기시간이 지난 감독은 트레이닝 가능 상태로 변경
			if(staffType == 0 && headCoachEnableTime > 0) {
				// Milliseconds since the head coach enable time. More than 500
				// ms past it lets a CannotUpgrade coach start again, and the stored status is
				// rewritten to match.
				millisSinceCoachEnable = System.currentTimeMillis() - headCoachEnableTime;
				if(millisSinceCoachEnable > 500 && status == StatusKind.CannotUpgrade) {
					status = StatusKind.NotStarted;
					currentData.mapData.remove("staffStatus");
					currentData.mapData.put("staffStatus", Integer.toString(StatusKind.NotStarted.getValue()));
				}
			}
			
			// 트레이닝 중인 스탭이 있으면 감독 외에는 시작 불가
			if(trainingCount > 0 && status == StatusKind.NotStarted && staffType != 0) {
				// Display-only block: while trainingCount is positive, a NotStarted row of any
				// type other than 0 shows as N/A, but its stored status stays NotStarted.
				status = StatusKind.CannotUpgrade;
			}
		}
		
		// 기본세팅
		viewHolder.imageIconSend.setVisibility(View.VISIBLE);
		viewHolder.textStatus.setTextSize(9.0f);
		// A recycled holder may still be registered under an older position, so both map entries
		// are dropped before this row decides whether to register again.
		progressMap.remove(viewHolder);
		signStaffMap.remove(viewHolder.textUseTerm);
		
		boolean needUpdateTimerView = false;		// 업데이트 처리 여부
		
		// Reset here because the N/A branch turns clicking off and recycled views keep that
		// setting.
		viewHolder.statusBox.setClickable(true);	// 클릭 가능하다고 알리기
		
		if(staffType == 52) {
			// 빈칸
			viewHolder.statusBox.setVisibility(View.INVISIBLE);
			viewHolder.progressBox.setVisibility(View.INVISIBLE);
		} else if(status == StatusKind.NotStarted) {
			// 시작하기 버튼
			viewHolder.statusBox.setVisibility(View.VISIBLE);
			viewHolder.progressBox.setVisibility(View.INVISIBLE);
			viewHolder.statusBox.setBackgroundResource(R.drawable.rect_82ccba_r3);
			// Only types 6, 7 and 11 get a scouting label here; any other type keeps the icon and
			// text left over from the view's previous use.
			if(viewType == ViewType.ViewType_Training) {
				// 트레이닝 시작
				viewHolder.imageIconSend.setImageResource(R.drawable.icon_vlc);
				viewHolder.textStatus.setText(R.string.str_START);
			} else if(staffType == 6) {
				// 스카우터 보내기
				viewHolder.imageIconSend.setImageResource(R.drawable.icon_send_scouter);
				viewHolder.textStatus.setText(R.string.str_SendScouter);
			} else if(staffType == 7 || staffType == 11) {
				// 에이전트 요청
				viewHolder.imageIconSend.setImageResource(R.drawable.icon_send_agent);
				viewHolder.textStatus.setText(R.string.str_ASK);
			}
		} else if(status == StatusKind.Training) {
			// 시간단축 버튼
			viewHolder.statusBox.setVisibility(View.INVISIBLE);
			viewHolder.progressBox.setVisibility(View.VISIBLE);
			// Registering the holder is what makes the one-second timer update this row's bar and
			// remaining time.
			progressMap.put(viewHolder, position);
			
			// 업데이트 처리
			needUpdateTimerView = true;	// 초기화
			
			// Each blink is switched off before it is switched on, so a recycled view does not
			// stack a second blink.
			UtilityAndroid.blinkView(viewHolder.textProgressTime, false);
			UtilityAndroid.blinkView(viewHolder.textProgressTime, true);
			UtilityAndroid.blinkView(viewHolder.imageIconTime, false);
			UtilityAndroid.blinkView(viewHolder.imageIconTime, true);
			
		} else if(status == StatusKind.Finished) {
			// 보고하기
			viewHolder.statusBox.setVisibility(View.VISIBLE);
			viewHolder.progressBox.setVisibility(View.INVISIBLE);
			
			viewHolder.statusBox.setBackgroundResource(R.drawable.rect_ff7752_r3);
			viewHolder.textStatus.setText(resources.getText(R.string.str_REPORT));
			
		} else if(staffType == 0 && originalStatus == StatusKind.CannotUpgrade && millisSinceCoachEnable < 500) {
				// 감독 쿨타임 처리를 위함
				viewHolder.statusBox.setVisibility(View.INVISIBLE);
				viewHolder.progressBox.setVisibility(View.VISIBLE);
				// Type 0 stored as CannotUpgrade within 500 ms of the enable time gets a countdown
				// instead of N/A. updateTimerView then measures it against headCoachEnableTime.
				progressMap.put(viewHolder, position);
				
				// 업데이트 처리
				needUpdateTimerView = true;	// 초기화
		} else {
			// 트레이닝 불가
			viewHolder.statusBox.setVisibility(View.VISIBLE);
			// Reached by CannotUpgrade rows and by rows whose status value is unknown.
			viewHolder.progressBox.setVisibility(View.INVISIBLE);
			
			viewHolder.imageIconSend.setVisibility(View.GONE);
			viewHolder.textStatus.setTextSize(12.0f);
			viewHolder.textStatus.setText(resources.getText(R.string.str_N_A));
			viewHolder.statusBox.setBackgroundResource(R.drawable.rect_b4b4b4_r3);
			viewHolder.statusBox.setClickable(false);
		}
		
		// 사용기한 엔드
		long signingEnddt = currentData.getLong("signingEnddt");
		// A signingEnddt of 0 means the row has no term; getReplaceToPrevStaffData writes "0" for
		// that reason.
		if(signingEnddt == 0) {
			viewHolder.textUseTerm.setVisibility(View.GONE);
		} else {
			long nowdt = System.currentTimeMillis();
			// Whole seconds left, truncated toward zero; for example, 90,500 ms left gives 90.
			int remainSec = (int) ((signingEnddt - nowdt) / 1000);
			
			if(remainSec < 0) {
				// A row that is training or waiting to report keeps its data and only shows the
				// expired label, so its result can still be collected.
				if (status == StatusKind.Training || status == StatusKind.Finished) {
					// 트레이닝 중인 경우
					// 기한만료 표시만 해준다.
					viewHolder.textUseTerm.setText(R.string.str_Expired);
				} else {
					// 기한이 지난 스탭은 이전 리스트의 데이터로 대체한다
					SERVER_DATA replaceData = getReplaceToPrevStaffData(position);
					// The list entry and the local reference both take the replacement data.
					// Fields read later in this method, such as the face image, come from the
					// replacement data.
					arrayList.set(position, replaceData);
					currentData = replaceData;
					
					// 뷰 업데이트 예약
					Handler handler = new Handler();
					// The redraw waits 100 ms and then calls getView again for this position,
					// which shows the replacement data.
					handler.postDelayed(new UpdateListViewRowTask(position), 100);
				}
			} else {
				// The label is filled in by updateTimerView below; a row is registered here only
				// while its term is still running.
				signStaffMap.put(viewHolder.textUseTerm, position);
				
				viewHolder.textUseTerm.setVisibility(View.VISIBLE);
				
				// 초기화
				needUpdateTimerView = true;
			}
		}
	
		// 비용 재화 아이콘
		if(viewType == ViewType.ViewType_Scouting) {
			// Scouting costs show an honor icon first, a gold icon if there is no honor cost, and
			// no icon when the cost is money.
			if(trainingHonor > 0) {
				// 명예
				viewHolder.iconResource.setVisibility(View.VISIBLE);
				viewHolder.iconResource.setImageResource(R.drawable.icon_honor);
			} else if(trainingGold > 0) {
				// 골드
				viewHolder.iconResource.setVisibility(View.VISIBLE);
				viewHolder.iconResource.setImageResource(R.drawable.icon_gold);
			} else {
				// 돈
				viewHolder.iconResource.setVisibility(View.INVISIBLE);
			}
		} else {
			// 돈
			viewHolder.iconResource.setVisibility(View.INVISIBLE);
		}
		
		// 얼굴
		if(staffType == 52) {
			// 빈칸
			viewHolder.imageStaffpic.setImageResource(R.drawable.pimg_unlocked);
			viewHolder.imageStaffpic.setClickable(false);
		} else {
			// 스탭 얼굴
			new PlayerImage(context, viewHolder.imageStaffpic, currentData.getString("staffPic"), Define.PLAYER_FACE_CROP_RECT);
		}
		
		// Runs the timer update at once so a newly bound row does not wait up to a second for its
		// first countdown text.
		if(needUpdateTimerView)
			updateTimerView();
		
		// During the tutorial, the first scouting row gets a pointer over its status button once
		// layout has placed it.
		if(GlobalApplication.isTutorial() && viewType == ViewType.ViewType_Scouting && position == 0) {
			final RelativeLayout souctingButton = viewHolder.statusBox;
			
			// 손가락 보여주기
			ViewTreeObserver vto = viewHolder.statusBox.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				@Override 
				public void onGlobalLayout() { 
					if (Build.VERSION.SDK_INT >= 16)
					    souctingButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else
					    souctingButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// The centre uses the declared layout width and height, not the measured size.
					// Left 40 and width 120 give centerX 100.
					float centerX = souctingButton.getLeft() + souctingButton.getLayoutParams().width / 2;
					float centerY = souctingButton.getTop() + souctingButton.getLayoutParams().height / 2;
					
					UtilityImage.addTutorialCircleHandImage(context, (RelativeLayout)souctingButton.getParent(), centerX, centerY);

				}
			});
			
		}
	}
	
	/**
	 * Opens the staff info dialog for the tapped row's face image. The click is ignored during the
	 * tutorial.
	 */
	private OnClickListener onClickGoToPopupInfo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(GlobalApplication.isTutorial())
			{
				return;
			}
			
			GlobalApplication.playEffect(1);
			
			// The row is found from the view's place in the ListView, so the shared listener works
			// for any row.
			selectedPosition = UtilityAndroid.findListViewPosition(v);
			selectedServerData = arrayList.get(selectedPosition);

			// 필요한 정보들만 받아오기
			int staffLevel = selectedServerData.getInt("staffLevel");
			String staffName = selectedServerData.getString("staffName");
			String staffPic = selectedServerData.getString("staffPic");
			String staffDetail = selectedServerData.getString("staffDetail");
			
			// 정보창 출력하기
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		     // Any dialog already shown under the "dialog" tag is removed in the same transaction.
		     // This keeps one dialog with that tag on screen.
		     Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		     
		     if (prev != null) {
		         ft.remove(prev);
		     }
		     ft.addToBackStack(null);

		     // Create and show the dialog.
		     DialogFragmentInfoStaff newFragment = DialogFragmentInfoStaff.newInstance(staffLevel, staffName, staffPic, staffDetail);
		     newFragment.show(ft, "dialog");
		}
		
	};
	
	/**
	 * Handles the row's main button: NotStarted opens a cost confirmation, Finished requests the
	 * result, and other statuses do nothing after the checks.
	 */
	private OnClickListener onClickStatusButton = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// 여러번 클릭 방지
			// 단순 클릭뿐 아니라 QUERY종료될때까지 막아줌
			if(enableButton == false) {
				return;
			}
			
			GlobalApplication.playEffect(1);
			
			selectedPosition = UtilityAndroid.findListViewPosition(v);
			selectedServerData = arrayList.get(selectedPosition);
			
			int staffType = selectedServerData.getInt("staffType");
			int staffLevel = selectedServerData.getInt("staffLevel");
			StatusKind status = StatusKind.fromValue(selectedServerData.getInt("staffStatus"));
			
			// During the tutorial, only row 0 responds. A Finished row there sends its result
			// query directly, without clearing enableButton.
			if (GlobalApplication.isTutorial()) {
				if (selectedPosition != 0) {
					return;
				}
				if (status == StatusKind.Finished) {
					int staffno = selectedServerData.getInt("staffno");
					if (viewType == ViewType.ViewType_Training) {
						queryGetStaffTrainingResult.Query(staffno);
					} else if (viewType == ViewType.ViewType_Scouting) {
						queryGetStaffScoutingResult.Query(staffno);
					}
					return;
				}
			}
			
			// Repeats setViewInfo's type 0 rule on click: within 500 ms of the enable time the tap
			// is ignored, after it the row becomes NotStarted and the list is redrawn.
			if(status == StatusKind.CannotUpgrade && staffType == 0) {
				long millisSinceCoachEnable = System.currentTimeMillis() - headCoachEnableTime;

				if(millisSinceCoachEnable <= 500) {
					return;
				} else if(status == StatusKind.CannotUpgrade) {
					// 변경처리해줘야함
					status = StatusKind.NotStarted;
					selectedServerData.mapData.remove("staffStatus");
					selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.NotStarted.getValue()));
					
					// 뷰도 갱신을 해줘야만함
					TrainingScoutingListViewAdapter.this.notifyDataSetChanged();
				}
			}
			
			// 상태에 따라서 처리한다
			if(status == StatusKind.NotStarted) {

				// 트레이닝 포지션 맞는 플레이어 있나 없나 체크 후 없으면 건너뛰기
				if(viewType == ViewType.ViewType_Training && staffType != 0) {
					// Only training staff other than type 0 are checked for a player in the
					// matching position before costs are shown.
					String errorMessage = checkTrainingPlayer(staffType);
					if(errorMessage != null) {
						DialogFragmentBasic.showBasicAlertMessage(activity, errorMessage);
						return;
					}
				}
				
				upgradeMoney = selectedServerData.getLong("trainingMoney");
				upgradeGold = selectedServerData.getInt("trainingGold");
				upgradeHonor = selectedServerData.getInt("trainingHonor");
				long upgradeTimeMillis = selectedServerData.getLong("trainingTime");
				// trainingTime is in milliseconds; 5,400,000 gives 5,400 seconds, so hour 1 and
				// minute (5400 - 3600) / 60 = 30.
				int hour = (int)(upgradeTimeMillis / 1000 / 3600);
				int minute = (int)((upgradeTimeMillis / 1000 - hour * 3600) / 60);
				
				long upgradeCost;
				// 가격측정
				String chargeStr;
				// One currency is chosen in this order: gold, then honor, then money. A row with
				// no positive cost shows no dialog.
				if(upgradeGold > 0) {
					upgradeCost = upgradeGold;
	                chargeStr = resources.getString(R.string.str_Gold_Charge);
				} else if (upgradeHonor > 0) {
					upgradeCost = upgradeHonor;
	                chargeStr = resources.getString(R.string.str_Gold_Charge);
	                // 명예 아이콘으로 변경
	                chargeStr = chargeStr.replace("\u24d6", "\u24d7");
				} else if (upgradeMoney > 0) {
					upgradeCost = upgradeMoney;
					chargeStr = resources.getString(R.string.str_Money_Charge);
				} else {
					return;
				}
				// The marker character in the charge string is replaced by the formatted amount.
				chargeStr = chargeStr.replace("\u24a9", UtilityString.getNumberFormat(upgradeCost));
				
				String message;
				String strSender = "";
				// The message is sender text, level, a space, the name and "?", then the charge on
				// the next line.
				if(viewType == ViewType.ViewType_Scouting) {
					// 스카우터와 에이전트
					if(staffType == 6) {
						strSender = resources.getString(R.string.str_Send_Scouter_Dialog);
					} else if (staffType == 7 || staffType == 11) {
						strSender = resources.getString(R.string.str_Send_Agent_Dialog);
					}
					String strLevel = String.format("%s %d", resources.getString(R.string.str_Lv), staffLevel);
					message = String.format("%s%s %s?\n%s", strSender, strLevel, selectedServerData.getString("staffName"), 
							chargeStr);
					
					// 레벨과 이름을 굵게 표시
					int startIndex = strSender.length();
					// Bold covers level, space and name: with a 10-character sender, "Lv 3" and a
					// 3-letter name, the span runs from 10 to 18.
					int endIndex = startIndex + strLevel.length() + selectedServerData.getString("staffName").length() + 1;
					Spannable sp = UtilityImage.getMoneyGoldImageText(context, message);
	                sp.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	                
	                DialogFragmentBasic.showDecisionAlertMessage(activity, sp, onProcess, null);

				} else if(viewType == ViewType.ViewType_Training) {
					// 감독과 트레이닝 선수
					if(staffType == 0) {
						// 감독
						strSender = resources.getString(R.string.str_HeadCoach_Start_Training_Dialog);
						// Type 0 gets no duration in its prompt, only the sender text and the
						// charge.
						message = String.format("%s%s", strSender, chargeStr);
					} else {
						strSender = resources.getString(R.string.str_Start_Training_Dialog);
						// Minutes are padded to two digits; the 1 h 30 min example gives "1 ... 30
						// ..." with the hour and minute labels.
						message = String.format(
								"%s %d %s %02d %s.\n%s",
								strSender,
								hour, resources.getString(R.string.str_Hour),
								minute, resources.getString(R.string.str_Minute),
								chargeStr);
					}
					
					Spannable sp = UtilityImage.getMoneyGoldImageText(context, message);
					DialogFragmentBasic.showDecisionAlertMessage(activity, sp, onProcess, null);
				}
				
			} else if(status == StatusKind.Finished) {
				// 결과창
				int staffno = selectedServerData.getInt("staffno");
				
				// 서버 통신
				if(viewType == ViewType.ViewType_Training) {
					// Blocks further status taps until the result dialog's callback sets the flag
					// back.
					enableButton = false;
					queryGetStaffTrainingResult.Query(staffno);
				} else if(viewType == ViewType.ViewType_Scouting) {
					enableButton = false;
					queryGetStaffScoutingResult.Query(staffno);
				}
			}
		}
	};
	
	/**
	 * Handles the countdown box: it offers finishing early for gold, and in scouting mode also a
	 * video option.
	 */
	private OnClickListener onClickProgressButton = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			GlobalApplication.playEffect(1);
			
			selectedPosition = UtilityAndroid.findListViewPosition(v);
			selectedServerData = arrayList.get(selectedPosition);
			
			// 시간단축 처리
			if(viewType == ViewType.ViewType_Training) {
				int staffType = selectedServerData.getInt("staffType");
				// Type 0 rows in training mode have no speed-up; their countdown is only the
				// cooldown.
				if(staffType == 0) {
					// 감독은 시간단축 없음
					return;
				}
			}
			
			long upgradeEnddt = selectedServerData.getLong("upgradeEnddt");
			long now = System.currentTimeMillis();
			long remainMillis = upgradeEnddt - now;
			
			// 남은 시간(초)
			int remainTime = (int)Math.max(0, (upgradeEnddt - System.currentTimeMillis()) / 1000);
			
			if(viewType == ViewType.ViewType_Training) {
				 // 즉시 완료하시겠습니까?
		         // 현재 XXX초 남았습니다.
		         // 즉시 완료하려면 ⓖ를 소모합니다.
		         // 보유 골드
			
				String strOK = resources.getString(R.string.str_FINISH_NOW);
				
				String strPreFix = resources.getString(R.string.str_Reduce_Training_Prefix);
                String strReduceComment = resources.getString(R.string.str_Reduce_Comment);
                String strSuffix = resources.getString(R.string.str_Reduce_Training_Suffix);

                // One gold for each started 10 minutes: 1,500 seconds left gives ceil(2.5) = 3
                // gold, and 0 seconds gives 0.
                reduceGold = (int)Math.ceil(remainTime / 600.0);
                
                String preProcess = String.format("%s\n%s\n%s\n%s", strPreFix, strReduceComment, 
						strSuffix, resources.getString(R.string.str_Gold_Charge));
                
                String strGold = Integer.toString(reduceGold);
                preProcess = preProcess.replace("\u24a9", strGold);
               
                Spannable spannable = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), preProcess);
                // 설명은 회색, 골드 수량은 굵게
                int foundIndex = strPreFix.length();
                // The grey span starts just after the prefix and covers the newline plus the
                // comment text.
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(128, 128, 128)), foundIndex, strReduceComment.length() + 1 + foundIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The bold span starts 5 characters past the three combined lengths, three of them
                // being newlines, and spans as many characters as the gold number.
                int endIndex = strPreFix.length() + strReduceComment.length() + strSuffix.length() + 5 + strGold.length() + 1;
                spannable.setSpan(new StyleSpan(Typeface.BOLD), strPreFix.length() + strReduceComment.length() + strSuffix.length() + 5, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                DialogFragmentBasic.showDecisionAlertMessage(activity, spannable, strOK, onReduceListener, null);
			} else if (viewType == ViewType.ViewType_Scouting) {
				// Scouting uses twice the training rate, so 1,500 seconds left costs 6 gold.
				reduceGold = (int)Math.ceil(remainTime / 600.0) * 2;
				
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			     
				if (prev != null) {
			         ft.remove(prev);
			     }
			     ft.addToBackStack(null);

				// The dialog gets the staff number and price. The video path reloads the list
				// through the parent fragment, and the gold path goes through
				// processReduceTimeUseGold.
				DialogFragmentReduceScounterTime dialog = DialogFragmentReduceScounterTime.newInstance(
						selectedServerData.getInt("staffno"),
						reduceGold,
						new DialogFragmentReduceScounterTime.OnReduceScouterCallback() {
							
							@Override
							public void onReduceWatchVideo(long upgradeStartdt,
									long upgradeEnddt) {
								if(parentFragment != null)
								{
									Handler handler = new Handler();
									// The reload is delayed 100 ms and is skipped when no parent
									// fragment was set.
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											parentFragment.onRefresh();	// 리스트 다시 받아옴
										}
									}, 100);
								}
								
							}
							
							@Override
							public void onReduceScouterUseGold() {
								// 즉시 실행
								processReduceTimeUseGold();
							}
						});
				
				dialog.show(ft, "dialog");
			}
			
		}
	};
	
	/**
	 * Compares the player's gold with reduceGold, which the last progress-box click set. If there
	 * is enough, it sends the speed-up query; otherwise it shows the short-gold message.
	 */
	private void processReduceTimeUseGold()
	{
		// 골드 보유량이랑 요구량이랑
		ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
		int haveGold = gameScreen.gameData.getGold();
		
		if(haveGold >= reduceGold) {
			// 보유량 충분
			requestReduce();
		} else {
			// 보유량 부족
			String buyGoldStr = resources.getString(R.string.str_Short_gold);
			Spannable sp = UtilityImage.getMoneyGoldImageText(activity.getBaseContext(), buyGoldStr);
			DialogFragmentBasic.showDecisionAlertMessage(activity, sp, null, null, true, false);
		}
	}
	
	/**
	 * Runs after the start confirmation. It checks money, then honor, then gold against the
	 * player's holdings and sends the start query only when none is short.
	 */
	private DialogFragmentBasic.OnOKClickListener onProcess = new DialogFragmentBasic.OnOKClickListener() {
		
		@Override
		public void onDialogOKClick() {
			
			// if cash, money not enough => goto bank
			boolean onGoldShort = false;
			ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
			// Only the first short currency is handled. Money offers a top-up dialog whose OK
			// starts the training, while honor and gold just show a message or shop dialog.
			if(upgradeMoney > 0 && upgradeMoney > gameScreen.gameData.getMoney()) {
				// 즉시 충전 이동
				
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			     Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			     if (prev != null) {
			         ft.remove(prev);
			     }

			     // Create and show the dialog.
			     DialogFragmentShortMoneyGold newFragment = DialogFragmentShortMoneyGold.newInstance(0, upgradeMoney, new DialogFragmentShortMoneyGold.OnOKClickListener() {
					
					@Override
					public void onDialogOKClick() {
						// Starts with the same selectedServerData once the top-up dialog is
						// confirmed.
						requestStart();
					}
				}, null);
			     newFragment.show(ft, "dialog");
			     onGoldShort = true;
			} else if(upgradeHonor > 0 && upgradeHonor > gameScreen.gameData.getHonor()) {
				// 명예 부족
				Spannable sp = UtilityImage.getMoneyGoldImageText(activity, resources.getString(R.string.str_Short_honor));
				DialogFragmentBasic.showBasicAlertMessage(activity, sp);
				onGoldShort = true;
			} else if(upgradeGold > 0 && upgradeGold > gameScreen.gameData.getGold()) {
				// 즉시충전 이동
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			     Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			     if (prev != null) {
			         ft.remove(prev);
			     }
			     
			     // Create and show the dialog.
			     DialogFragmentShortMoneyGold newFragment2 = DialogFragmentShortMoneyGold.newInstance(1);
			     // No callback is passed here, so after buying gold the user must tap the row
			     // again.
			     newFragment2.show(ft, "dialog");
			     onGoldShort = true;
			}
			
			// go!
			if(!onGoldShort) {
				// Reached only when every positive cost is covered.
				requestStart();
			}
			
		}
	};
	
	/**
	 * OK in the training speed-up dialog goes through the same gold check as the scouting dialog.
	 */
	private DialogFragmentBasic.OnOKClickListener onReduceListener = new DialogFragmentBasic.OnOKClickListener() {
		@Override
		public void onDialogOKClick() {
			processReduceTimeUseGold();
		}
	};
	
	/**
	 * Sends the start query for selectedServerData; QuerySuccess then updates that same object.
	 */
	private void requestStart() {
		int staffno = selectedServerData.getInt("staffno");
		int staffMasterno = selectedServerData.getInt("staffMasterno");
		queryStartTraining.Query(staffno, staffMasterno);
	}
	
	/**
	 * The reply is handled in QuerySuccess, which marks the row Finished.
	 */
	private void requestReduce() {
		int staffno = selectedServerData.getInt("staffno");
		queryReduceTime.Query(staffno);
	}

	/**
	 * Dispatches on the URL of the finished query and always updates selectedServerData, so the
	 * selection must not change while a query is pending.
	 */
	@Override
	public void QuerySuccess(String url) {
		if(queryStartTraining.getUrl().equals(url)) {
			// 서버통신 성공했으니 내부 데이터 값 교체
			
			int staffType = selectedServerData.getInt("staffType");
			// Types 7, 11 and 0 skip the countdown and go straight to Finished, so trainingCount
			// is unchanged and no notification is scheduled.
			if(staffType == 7 
					|| staffType == 11 
					|| staffType == 0) {
				// 에이전트와 감독은 바로 "staffStatus" 를 Finished로 바꿔준다.
				int staffNo = queryStartTraining.getInt("staffno");

				// 업데이트 하기
				selectedServerData.mapData.remove("staffStatus");
				selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.Finished.getValue()));
				
				// A positive staffno in the reply replaces the row's number, and the result query
				// later uses the new number.
				if(staffNo > 0) {
					selectedServerData.mapData.remove("staffno");
					selectedServerData.mapData.put("staffno", Integer.toString(staffNo));
				}
				
				// A row that becomes Finished raises the report count shown on the game screen.
				incrementReportCount();
				
			} else {
				
				// 데이터 업데이트
				selectedServerData.mapData.remove("upgradeStartdt");
				// Other types take the server's start and end times, which updateTimerView uses
				// for the bar and the countdown.
				selectedServerData.mapData.remove("upgradeEnddt");
				selectedServerData.mapData.remove("staffStatus");
				selectedServerData.mapData.put("upgradeStartdt", queryStartTraining.getString("upgradeStartdt"));
				selectedServerData.mapData.put("upgradeEnddt", queryStartTraining.getString("upgradeEnddt"));
				selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.Training.getValue()));
				
				// 로컬노티 갱신
				trainingCount++;
				// The count rises so that other rows show N/A; the notification fires at the
				// returned end time.
				int staffMasterno = selectedServerData.getInt("staffMasterno");
				long upgradeEnddt = queryStartTraining.getLong("upgradeEnddt");
				updateLocalNotification(staffMasterno, upgradeEnddt);
			}
			
			// 재화 갱신
			ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
			// The reply carries the player's new totals, which replace the displayed money, gold
			// and honor.
			gameScreen.setResource(
					queryStartTraining.getLong("currMoney"), 
					queryStartTraining.getInt("currGold"), 
					queryStartTraining.getLong("currHonor"));
			
			
			
			// 효과음
			if(viewType == ViewType.ViewType_Training) {
				// 트레이닝 사용음
				GlobalApplication.playEffect(3);
			} else if(viewType == ViewType.ViewType_Scouting) {
				// Types 6, 7 and 11 each get their own scouting sound, and other scouting types
				// get none.
				if(staffType == 6) {
					// 스카우터 사용음
					GlobalApplication.playEffect(5);
				} else if(staffType == 7 || staffType == 11) {
					// 에이전트 사용음
					GlobalApplication.playEffect(6);
				}
			}
			
			// Analytics
			if(viewType == ViewType.ViewType_Scouting) {
				// Each scouting start is traced by type and level, and any gold or honor it cost
				// is traced as consumption.
				int staffLevel = selectedServerData.getInt("staffLevel");
				// 스카우팅
				if (staffType == 11) {
					ToastAnalytics.traceEvent(
							"스태프",
							"에이전트(명예)",
							"Level_" + staffLevel,
							"", 1.0);
				} else if (staffType == 7) {
					ToastAnalytics.traceEvent(
							"스태프",
							"에이전트(골드)",
							"Level_" + staffLevel,
							"", 1.0);
				} else if (staffType == 6) {
					ToastAnalytics.traceEvent(
							"스태프",
							"스카우터",
							"Level_" + staffLevel,
							"", 1.0);
				}
				
				// Cost
				int trainingHonor = selectedServerData.getInt("trainingHonor");
				int trainingGold = selectedServerData.getInt("trainingGold");
				
				// The category label is the same for every scouting type.
				String category = "에이전트 Lv." + staffLevel;
				if (trainingGold > 0) {
					ToastAnalytics.traceGoldConsumption(category, trainingGold);
				}
				if (trainingHonor > 0) {
					ToastAnalytics.traceHonorConsumption(category, trainingHonor);
				}
				
			}
			
			// Redraws every row, which makes the N/A rule and the new status visible.
			notifyDataSetChanged();
		} else if(queryReduceTime.getUrl().equals(url)) {
			// 시간단축 완료 후 끝난 것으로 변경
			selectedServerData.mapData.remove("staffStatus");
			// After a speed-up the row is Finished, the running count falls by one and the report
			// count rises, mirroring the timer's own completion path.
			selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.Finished.getValue()));
			
			--trainingCount;
			
			// 재화 갱신
			ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
			gameScreen.setMoneyGold(queryReduceTime.getLong("currMoney"), queryReduceTime.getInt("currGold"));
			
			notifyDataSetChanged();
			
			incrementReportCount();
			
			// Analytics
			if (reduceGold > 0) {
				String category = "";
				if (viewType == ViewType.ViewType_Scouting) {
					category = "시간단축: 스카우팅";
				} else {
					category = "시간단축: 트레이닝";
				}
				ToastAnalytics.traceGoldConsumption(category, reduceGold);
			}
			
			// 로컬노티 취소
			int staffMasterno = selectedServerData.getInt("staffMasterno");
			// The pending completion notification for this staff is cancelled because the work is
			// already done.
			cancelLocalNotification(staffMasterno);
			
		} else if (queryGetStaffTrainingResult.getUrl().equals(url)) {

			// The row takes the times from the result reply before the result dialog opens.
			selectedServerData.mapData.remove("upgradeStartdt");
			selectedServerData.mapData.remove("upgradeEnddt");
			selectedServerData.mapData.put("upgradeStartdt", queryGetStaffTrainingResult.getString("upgradeStartdt"));
			selectedServerData.mapData.put("upgradeEnddt", queryGetStaffTrainingResult.getString("upgradeEnddt"));
			
			notifyDataSetChanged();
			
			int staffType = selectedServerData.getInt("staffType");
			if(staffType == 0) {
				// The new enable time starts type 0's cooldown, which updateTimerView and
				// setViewInfo measure from.
				headCoachEnableTime = queryGetStaffTrainingResult.getLong("headCoachUpgradedt");
				queryGetStaffTrainingResult.serverData.mapData.put("teamSpirit", "Y");
				// 감독의 경우 이미지를 여기서 처리해야함
				queryGetStaffTrainingResult.serverData.mapData.put("pic", selectedServerData.getString("staffPic"));
			} else {
				queryGetStaffTrainingResult.serverData.mapData.put("teamSpirit", "N");
				
				// headCoachInfo값들이 들어 있으면 헤드 코치가 제일 우선이다
				SERVER_DATA headCoachData = queryGetStaffTrainingResult.getServerDataSub("headCoachInfo");
				// For other types the dialog's comment and picture come from headCoachInfo if
				// present, then teamDoctorInfo, and otherwise the row's own picture.
				SERVER_DATA teamDoctorData = queryGetStaffTrainingResult.getServerDataSub("teamDoctorInfo");
				
				if(headCoachData != null) {
					queryGetStaffTrainingResult.serverData.mapData.remove("mention");	// 기존값 삭제
					
					// 멘트값
					String mention = headCoachData.getString("mention");
					queryGetStaffTrainingResult.serverData.mapData.put("mention", mention);
					
					// 사진값 들어가기
					queryGetStaffTrainingResult.serverData.mapData.put("pic", headCoachData.getString("staffPic"));
				} else if(teamDoctorData != null) {
					queryGetStaffTrainingResult.serverData.mapData.remove("mention");
					
					// 멘트값
					String mention = teamDoctorData.getString("mention");
					queryGetStaffTrainingResult.serverData.mapData.put("mention", mention);
					
					// 사진값 들어가기
					queryGetStaffTrainingResult.serverData.mapData.put("pic", teamDoctorData.getString("staffPic"));
				} else {
					// 디폴트
					// 사진값 들어가기
					queryGetStaffTrainingResult.serverData.mapData.put("pic", selectedServerData.getString("staffPic"));
				}
				
			}
			
			// 트레이닝 결과창
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		     Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		     
		     if (prev != null) {
		         ft.remove(prev);
		     }
		     ft.addToBackStack(null);

		     // Create and show the dialog.
		     dialogFragmentPlayerTrainingResult = DialogFragmentPlayerTrainingResult.newInstance(queryGetStaffTrainingResult.serverData, onTrainingResultClose);
		     // The dialog shows the reply data edited above; onTrainingResultClose resets the row
		     // when it closes.
		     dialogFragmentPlayerTrainingResult.show(ft, "dialog");
			
		} else if (queryGetStaffScoutingResult.getUrl().equals(url)) {
			// 스카우팅
			int staffType = selectedServerData.getInt("staffType");
			// 결과창에 필요한 스탭 정보
			queryGetStaffScoutingResult.serverData.mapData.put("staffName", selectedServerData.getString("staffName"));
			// Staff fields are copied from the row into the reply so that the result dialog can
			// show them.
			queryGetStaffScoutingResult.serverData.mapData.put("staffPic", selectedServerData.getString("staffPic"));
			queryGetStaffScoutingResult.serverData.mapData.put("staffno", selectedServerData.getString("staffno"));
			queryGetStaffScoutingResult.serverData.mapData.put("staffType", selectedServerData.getString("staffType"));
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		     Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
		     
		     if (prev != null) {
		         ft.remove(prev);
		     }
		     ft.addToBackStack(null);

		     // Create and show the dialog.
		     int reportType = 0;
		     // Types 7 and 11 open the result dialog with report type 2, and all other scouting
		     // types use 0.
		     if(staffType == 7 || staffType == 11) {
		    	 reportType = 2;
		     }
		     dialogFragmentPlayerScoutingResult = DialogFragmentPlayerScoutingResult.newInstance(reportType, 
		    		 queryGetStaffScoutingResult.serverData, onScoutingResultCallback);
		     dialogFragmentPlayerScoutingResult.show(ft, "dialog");
		     
		}
	}
	
	/**
	 * Called when the scouting result dialog finishes. It restores clicks and decrements the
	 * report count. The row is reset only when no players remain to sign.
	 */
	private DialogFragmentPlayerScoutingResult.ScoutingResultCallback onScoutingResultCallback = new DialogFragmentPlayerScoutingResult.ScoutingResultCallback() {
		
		@Override
		public void onScoutingResult(int numSign, int remainPlayers) {
			
			// Restores the status button that the Finished tap cleared.
			enableButton = true;
			
			// 남은 선수 검사
			if(remainPlayers == 0) {
				// 기한처리를 한다
				long curTime = System.currentTimeMillis(); // current time
				long signEndTime = selectedServerData.getLong("signingEnddt");
				// A term of 0 never expires; otherwise a passed term swaps the row for its earlier
				// copy or a cleared version.
				if(signEndTime != 0) {
					if(curTime > signEndTime) {
						// 기한이 지난 경우 이전 데이터로 대체
						SERVER_DATA replaceData = getReplaceToPrevStaffData(selectedPosition);
						// This updates selectedServerData and the list entry.
						arrayList.set(selectedPosition, replaceData);
						selectedServerData = replaceData;	// 값 업데이트 해줌
					}
				}
				
				// The row, or its replacement, becomes NotStarted and is redrawn 100 ms later.
				selectedServerData.mapData.remove("staffStatus");
				selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.NotStarted.getValue()));
				
				Handler handler = new Handler();
				handler.postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
				
				
				if (GlobalApplication.isTutorial()) {

					// This uses the framework fragment manager, not the support manager used
					// elsewhere in this class.
					android.app.FragmentTransaction ft = activity.getFragmentManager()
							.beginTransaction();
					android.app.Fragment prev = activity.getFragmentManager()
							.findFragmentByTag("dialog");
					if (prev != null) {
						ft.remove(prev);
					}

					ft.addToBackStack(null);
					DialogFragmentTutorial dialog = DialogFragmentTutorial
							.newInstance(
									resources.getString(R.string.str_Scouting),
									6,
									resources
											.getString(R.string.str_Scene5_3_Popup_Desc),
									0);
					
					dialog.setDismissCallback(tutorialDismissCallback);
					dialog.show(ft, "dialog");
					
				}
			}
			
			// Runs on every call, so each collected result lowers the count raised when the row
			// finished.
			decrementReportCount();
		}
	};
	
	/**
	 * After the tutorial dialog closes, it sets the step to 1, reports it to the server and
	 * switches the game screen page.
	 */
	DialogFragmentTutorial.DismissCallback tutorialDismissCallback = new DialogFragmentTutorial.DismissCallback() {
		
		@Override
		public void onDismissTutorial() {
			// The chained assignment stores 1 in the application and passes the same value to the
			// query.
			int tutorialStep = globalApplication.tutorialStep = 1;
			
			queryClubPlusTutorialStep.Query(tutorialStep);
			ActivityGameScreen gameScreen = (ActivityGameScreen)activity;
			gameScreen.TogglePage(2000);
		}
	};
	
	/**
	 * Runs when the training result dialog closes. It restores clicks, replaces an expired row,
	 * resets the status and redraws the row.
	 */
	private DialogFragmentPlayerTrainingResult.OnCloseListener onTrainingResultClose = new DialogFragmentPlayerTrainingResult.OnCloseListener() {

		@Override
		public void onClose() {
			
			// 서버통신 종료처리
			enableButton = true;
			
			// 유지기간 끝났는지 체크
			long curTime = System.currentTimeMillis(); // current time
			long signEndTime = selectedServerData.getLong("signingEnddt");
			if(signEndTime != 0) {
				if(curTime > signEndTime) {
					SERVER_DATA replaceData = getReplaceToPrevStaffData(selectedPosition);
					arrayList.set(selectedPosition, replaceData);
					selectedServerData = replaceData;
				}
			}
			
			selectedServerData.mapData.remove("staffStatus");
			
			// 감독은 트레이닝 불가 상태로 돌아감
			int staffType = selectedServerData.getInt("staffType");
			// Type 0 returns to CannotUpgrade, which starts the cooldown display measured from the
			// headCoachEnableTime set in QuerySuccess.
			if(staffType == 0)
				selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.CannotUpgrade.getValue()));
			else
				selectedServerData.mapData.put("staffStatus", Integer.toString(StatusKind.NotStarted.getValue()));
			
			decrementReportCount();
			
			Handler handler = new Handler();
			// The reset row is redrawn after 100 ms, as in the scouting callback.
			handler.postDelayed(new UpdateListViewRowTask(selectedPosition), 100);
			
		}
	};
	
	// 이전 리스트에서 해당 번호가 있는지 여부를 검사해서
	// 그 데이터의 복사본을 돌려준다
	private SERVER_DATA getReplaceToPrevStaffData(int position) {
		// Returns a fresh copy of the prevList row with the same staffno. If none exists, it edits
		// the current row in place and returns that same object.
		SERVER_DATA changeData = null;
		
		SERVER_DATA currentData = arrayList.get(position);
		
		int staffno = currentData.getInt("staffno");
		for(int i = 0; i < prevList.size(); ++i) {
			SERVER_DATA prevData = prevList.get(i);
			// The loop does not stop at a match, so with duplicate staffno values the last one in
			// prevList is used.
			if(staffno == prevData.getInt("staffno")) {
				// 이전 리스트에서 해당 번호 Staff data 복사
				changeData = new SERVER_DATA();
				// Copying the map keeps later edits to the list row from changing prevList.
				changeData.mapData = new HashMap<String, String>(prevData.mapData);
			}
		}
		
		// 이전 리스트에서 해당번호 없음 => 현재 데이터를 직접 변경
		if(changeData == null) {
			// Type 6 is turned into type 52, which shows no name, level or buttons. Every fallback
			// row gets signingEnddt "0", so it is not checked for expiry again.
			changeData = currentData;
			
			// 스카우터의 경우는 등록기간 만료이므로 빈칸 처리를 해준다
			if(currentData.getInt("staffType") == 6) {
				changeData.mapData.remove("staffType");
				changeData.mapData.put("staffType", Integer.toString(52));
			}
			
			// 사용기한 제거
			changeData.mapData.remove("signingEnddt");
			changeData.mapData.put("signingEnddt", "0");
		}
		
		return changeData;
	}
	
	// 트레이닝할 포지션의 선수가 없으면 오류 메시지를 돌려준다
	private String checkTrainingPlayer(int staffType) {
		String errorMessage = null;
		
		int count = 0;
		// Returns null when the player list was never loaded, so the start is allowed.
		if(globalApplication.arrayListMyPlayers == null) return null;
		for(int i = 0; i < globalApplication.arrayListMyPlayers.size(); ++i) {
			SERVER_DATA myPlayerData = globalApplication.arrayListMyPlayers.get(i);
			int mainPosition = myPlayerData.getInt("mainPosition");
			
			// Types 1 to 4 are each checked against one position test; any other type never adds
			// to the count.
			if(staffType == 1 && Define.isFW(mainPosition)) {
				++count;
			} else if(staffType == 2 && Define.isMF(mainPosition)) {
				++count;
			} else if(staffType == 3 && Define.isDF(mainPosition)) {
				++count;
			} else if(staffType == 4 && Define.isGK(mainPosition)) {
				++count;
			}
		}
		
		// 카운팅
		if(count == 0) {
			// 오류
			if(staffType == 1) {
				errorMessage = resources.getString(R.string.str_NO_FW); 
			} else if(staffType == 2) {
				errorMessage = resources.getString(R.string.str_NO_MF); 
			} else if(staffType == 3) {
				errorMessage = resources.getString(R.string.str_NO_DF); 
			} else if(staffType == 4) {
				errorMessage = resources.getString(R.string.str_NO_GK); 
			}
		}
		
		// null means the start may go ahead; types outside 1 to 4 also get null because no message
		// is set for them.
		return errorMessage;
	}
	
	// 진행 타이머
	private final Runnable progressTimerTask = new Runnable() {
        // Updates the timers and then posts itself again, so one call to post keeps the loop
        // going.
        public void run() {
			updateTimerView();
			// Re-posts itself every second while a shown list holds this adapter.
			progressHandler.postDelayed(this, 1000);	// 1초마다 진행
		}
	};

	// 진행시간 및 사용기한 표시 갱신
	private void updateTimerView() {
		// A single clock reading is shared by both loops so that all rows in one tick agree.
		long upgradeNowdt = System.currentTimeMillis();
		
        Set<Entry<ViewHolder, Integer>> set = progressMap.entrySet();
        Iterator<Entry<ViewHolder, Integer>> it = set.iterator();
        while(it.hasNext()) {
        	Entry<ViewHolder, Integer> e = it.next();
        	final ViewHolder viewHolder = e.getKey();
            final int position = e.getValue();
            // Positions are list indexes recorded at bind time and assume arrayList has not shrunk
            // since.
            SERVER_DATA currData = arrayList.get(position);
            
            StatusKind status = StatusKind.fromValue(currData.getInt("staffStatus"));
            // Finished rows are left as they are; only running countdowns are advanced.
            if(status == StatusKind.Finished) {
            	continue;
            }

            // 아래는 작업중인 상태에 대한 업데이트 처리만 처리
            long upgradeStartdt = currData.getLong("upgradeStartdt");
            long upgradeEnddt = currData.getLong("upgradeEnddt");
            int staffType = currData.getInt("staffType");
            
            if(staffType == 0) {
            	// 작업기간이 아니라 대기시간
            	upgradeEnddt = headCoachEnableTime;
            }
            
            // For type 0 the end is headCoachEnableTime. duration must be nonzero, since the
            // progress calculation below divides by it.
            long duration = upgradeEnddt - upgradeStartdt;
            final long elpasedTime = upgradeNowdt - upgradeStartdt;
            int leftSeconds = Math.max(0, (int)((upgradeEnddt - upgradeNowdt) / 1000));
           
            // With a maximum of 100, a 10,000 ms span and 2,500 ms elapsed, progress is 100 × 2500
            // / 10000 = 25, capped at the maximum.
            int progress = (int) Math.min(viewHolder.progressBar.getMax(), (long)viewHolder.progressBar.getMax() * elpasedTime / duration);
            
            // Type 0 fills the secondary bar and clears the primary, which sets its cooldown apart
            // from a training bar.
            if(staffType == 0) {
            	// 감독의 경우 secondary 값을 사용해서 보여줌
            	viewHolder.progressBar.setProgress(0);
            	viewHolder.progressBar.setSecondaryProgress(progress);
            } else {
            	viewHolder.progressBar.setSecondaryProgress(0);
            	viewHolder.progressBar.setProgress(progress);
            }
           
            String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", leftSeconds);
            
            viewHolder.textProgressTime.setText(remainStr);
            
            // The end must be more than 800 ms in the past before the status changes. Type 0
            // becomes NotStarted; other types become Finished, which also lowers trainingCount and
            // raises the report count.
            if((upgradeNowdt - upgradeEnddt) > 800)
            {
            	currData.mapData.remove("staffStatus");
            	if(staffType == 0) {
            		currData.mapData.put("staffStatus", Integer.toString(StatusKind.NotStarted.getValue()));
            	} else { 
            		currData.mapData.put("staffStatus", Integer.toString(StatusKind.Finished.getValue()));
            		
            		--trainingCount;
            		incrementReportCount();
            	}
            	
            	// Only this row is redrawn, 500 ms later, through getView.
            	Handler handler = new Handler();
            	// 해당 행만 다시 그린다
            	handler.postDelayed(new UpdateListViewRowTask(position), 500);
            	
            }
        }
        
        // Signing terms: a passed term swaps in replacement data and hides the label; otherwise
        // the remaining time is shown.
        Set<Entry<TextView, Integer>> entrySet = signStaffMap.entrySet();
        Iterator<Entry<TextView, Integer>> iterator = entrySet.iterator();
        boolean needUpdate = false;
        while(iterator.hasNext()) {

        	Entry<TextView, Integer> e = iterator.next();
        	TextView textView = e.getKey();
            int position = e.getValue();
            SERVER_DATA data = arrayList.get(position);
            
            long signingEnddt = data.getLong("signingEnddt");
            int remainSeconds = (int) ((signingEnddt - upgradeNowdt) / 1000);
            // Truncating toward zero means a term with less than a second left still counts as
            // running.
            if(remainSeconds < 0) {
            	// 서버통신 없이 내부데이터를 치환하는 방법으로 처리한다
            	SERVER_DATA replaceData = getReplaceToPrevStaffData(position);
            	arrayList.set(position, replaceData);
            	
            	// 텍스트 숨기기
            	textView.setVisibility(View.INVISIBLE);
            	needUpdate = true;
            }
            else
            {
            	// Under a day shows HH:mm:ss; 90,000 seconds gives hour 25, which is shown as 1
            	// day.
            	int hour = remainSeconds / 3600;
            	String strRemain;
            	if(hour < 24) {
            		strRemain = UtilityString.remainTimeStringFormat("HH:mm:ss", remainSeconds);
            	} else {
            		int days = hour / 24;
            		strRemain = resources.getString(R.string.str_days_Left);
            		strRemain = strRemain.replace("\u24a9", Integer.toString(days));
            	}
            	
            	textView.setText(strRemain);
            }
        }
        
        // One full redraw 200 ms later covers every row replaced in this tick.
        if(needUpdate) {
        	Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 200);
        }
	}
	
	/**
	 * Rebinds one row through getView. A position off screen gets a null child, so getView
	 * inflates a view that is not attached and the call changes nothing visible.
	 */
	class UpdateListViewRowTask implements Runnable {
		
		int position;
		
		UpdateListViewRowTask(int rowPosition) {

			position = rowPosition;
		}
		
		@Override
		public void run() {
			int visiblePosition = listView.getFirstVisiblePosition();
			// Visible children are indexed from the first visible position, so list position 12
			// with 10 visible first uses child 2.
			View updateView = listView.getChildAt(position - visiblePosition);
			getView(position, updateView, listView);
		}
	}
	
	/**
	 * Raises the report count for this adapter's mode and pushes the new value to the game screen.
	 */
	private void incrementReportCount() {
		ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
		// 1. 트레이닝
		if(viewType == ViewType.ViewType_Training) {
			activityGameScreen.gameData.trainingReportCount++;
			activityGameScreen.setTrainingReportCount(activityGameScreen.gameData.trainingReportCount);
		} else if(viewType == ViewType.ViewType_Scouting) {
			// 2. 스카우터
			activityGameScreen.gameData.scoutingReportCount++;
			activityGameScreen.setScoutingReportCount(activityGameScreen.gameData.scoutingReportCount);
		}
	}
	
	/**
	 * Lowers the matching count; paired with incrementReportCount when a result is collected.
	 */
	private void decrementReportCount() {
		ActivityGameScreen activityGameScreen = (ActivityGameScreen)activity;
		if(viewType == ViewType.ViewType_Training) {
			activityGameScreen.gameData.trainingReportCount--;
			activityGameScreen.setTrainingReportCount(activityGameScreen.gameData.trainingReportCount);
		} else if(viewType == ViewType.ViewType_Scouting) {
			activityGameScreen.gameData.scoutingReportCount--;
			activityGameScreen.setScoutingReportCount(activityGameScreen.gameData.scoutingReportCount);
		}
	}

	/**
	 * Schedules or cancels the completion notification for one staff number to match the
	 * "alertNoti" setting. Nothing changes if one is already scheduled and alerts are on.
	 */
	private void updateLocalNotification(int staffMasterno, long upgradeEnddt) {
		boolean isAlarmOn = SettingDataManager.getSettingData("alertNoti").equalsIgnoreCase("Y");
		
		// Training uses subtype 1 and scouting subtype 0; together with the staff number this
		// gives the request code.
		int notiSubType = 0;
		if (viewType == ViewType.ViewType_Training) {
			notiSubType = 1;
		} else if (viewType == ViewType.ViewType_Scouting) {
			notiSubType = 0;
		}
		
		// 로컬노티 체크
		int requestCode = LocalNoti.getRequestCode(0, notiSubType, staffMasterno);
		// The shared intent is changed for each call; PendingIntent matching ignores extras, so
		// the request code is what tells staff apart.
		notificationIntent.putExtra("requestCode", requestCode);
		
		// FLAG_NO_CREATE returns null when no matching PendingIntent exists, so this only tests
		// whether a notification is scheduled.
		PendingIntent existentIntent = PendingIntent.getBroadcast(activity, 
				requestCode, 
				notificationIntent, 
				PendingIntent.FLAG_NO_CREATE);

		boolean isNotiOn = existentIntent != null;
		
		// 로컬노티 처리
		if (isAlarmOn && !isNotiOn) {
			// 종료 시간에 맞춰서 알림을 등록한다.
			Date fireDate = new Date();
			// The notification fires at the end time in epoch milliseconds.
			fireDate.setTime(upgradeEnddt);
			
			LocalNoti.registerScheduleLocalNotifi(
					context, 
					notificationIntent,
					notiSubType,
					fireDate);
		} else if (!isAlarmOn && isNotiOn) {
			// 알림 설정이 꺼져 있으면 기존 알림을 취소한다.
			LocalNoti.cancelLocalNoti(
					activity, 
					notificationIntent,
					0,
					notiSubType,
					staffMasterno);
		}
	}
	
	/**
	 * Cancels the completion notification for one staff number when one is scheduled, whatever the
	 * alert setting.
	 */
	private void cancelLocalNotification(int staffMasterno) {
		int notiSubType = 0;
		if (viewType == ViewType.ViewType_Training) {
			notiSubType = 1;
		} else if (viewType == ViewType.ViewType_Scouting) {
			notiSubType = 0;
		}
		
		// 로컬노티 체크
		int requestCode = LocalNoti.getRequestCode(0, notiSubType, staffMasterno);
		notificationIntent.putExtra("requestCode", requestCode);

		PendingIntent existentIntent = PendingIntent.getBroadcast(
				activity, 
				requestCode, 
				notificationIntent, 
				PendingIntent.FLAG_NO_CREATE);
		boolean isNotiOn = existentIntent != null;
		
		// 로컬노티 처리
		if (isNotiOn) {
			// Cancels using the same zero type, subtype and staff number that built the request
			// code.
			LocalNoti.cancelLocalNoti(
					activity,
					notificationIntent,
					0,
					notiSubType,
					staffMasterno);
		}
	}
}
