/*
 * Shows a pre-match card for one fixture: both clubs' names, emblems, an optional aggregate score
 * and kickoff time, plus a six-row bar comparison of club ratings fetched from the server.
 * newInstance packs every value into the fragment arguments, onCreate copies them into fields and
 * works out which side the signed-in user is on, and onCreateView builds the layout and sends the
 * compareClub request whose callback fills the list. In auto-close mode the dialog dismisses
 * itself six seconds after the server answers or fails; otherwise a close button dismisses it. A
 * bell icon cycles a local kickoff reminder through its states, and one lazily created main-thread
 * Handler carries the delayed close, dismiss-callback and start-time tasks.
 */
package com.cytanor.popup;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.model.LeagueType;
import com.cytanor.model.LocalNoti;
import com.cytanor.model.UniformColor;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentPreMatch  extends DialogFragment {
	private static final String TAG = DialogFragmentPreMatch.class.getName();
	/**
	 * Counted from when the compareClub response, failure or exception arrives, not from when the
	 * dialog opens, and used only when isTimeDisappear is true.
	 */
	private static final int DISAPPEAR_INTERVAL_TIME = 6 * 1000; // 사라지는 시간
	private long startdt;
	private int leagueType;
	private String leagueName;
	private int leagueGameno;
	private String leagueDetail;
	private String homeClubName;
	private String awayClubName;
	private int homeUniformIndex;
	private int awayUniformIndex;
	private int homeUserno;
	private int awayUserno;
	private Bundle homeEmblem;
	private Bundle awayEmblem;
	private ListView statListView;
	private boolean isTimeDisappear;

	private int prevHomeGoal;
	private int prevAwayGoal;

	/**
	 * Values below zero also occur: onCreateView hides the reminder icon for them.
	 */
	private int notiSubType; // 0: none, 1: before start, 2: at start
	private ImageView notiScheduleImageView;
	private int myRank;
	private int myPoint;
	private TextView otherRankTextView;
	private TextView otherPointTextView;

	/**
	 * True when the signed-in user's number equals homeUserno; it decides which server values fill
	 * the home and away columns and which club name the reminder uses.
	 */
	private boolean isHome;
	/**
	 * Sent as otherUserno in the compareClub request so the server returns the opponent's values.
	 */
	private int otherUserno;

	/**
	 * Called 100 ms after the dialog is dismissed: the close button passes the current
	 * notiSubType, the auto-close path passes -1.
	 */
	public interface DismissCallback {
		void onDismissPreMatch(int notiSubType);
	}
	private DismissCallback dismissCallback = null;

	/**
	 * Set only from a successful compareClub response (resultCode 100); the adapter reads both, so
	 * it is created only after they are assigned.
	 */
	private JSONObject myValueJSON = null;
	private JSONObject otherValueJSON = null;
	
	/**
	 * Shared by every delayed task so the close button can cancel liveTimeReached through
	 * removeCallbacks; each user creates it on the main looper if it is still null.
	 */
	private Handler mHandler;
	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	public static DialogFragmentPreMatch dialogPreMatch = null;
	
	public DialogFragmentPreMatch() {
		
	}
	/**
	 * Pass -1 for either previous goal to hide the aggregate score and 0 for startdt to hide the
	 * kickoff time; each emblem bundle must hold the emblem1-3 and emblem1Color-3Color ints read
	 * in onCreateView.
	 */
	public static DialogFragmentPreMatch newInstance(
			boolean isTimeDisappear, 
			long startdt, 
			int leagueType, String leagueName, int leagueGameno, String leagueDetail, 
			String homeClubName, String awayClubName, int homeUniformIndex, int awayUniformIndex, 
			int homeUserno, int awayUserno, 
			int prevHomeGoal, int prevAwayGoal, 
			int myRank, int myPoint, 
			Bundle homeEmblem, Bundle awayEmblem, int notiSubType
		) {

    	DialogFragmentPreMatch f = new DialogFragmentPreMatch();
		Bundle args = new Bundle();
		args.putBoolean("isTimeDisappear", isTimeDisappear);
        args.putLong("startdt", startdt);
        args.putInt("leagueType", leagueType);
        args.putString("leagueName", leagueName);
        args.putInt("leagueGameno", leagueGameno);
        args.putString("leagueDetail", leagueDetail);
         
        args.putString("homeClubName", homeClubName);
        args.putString("awayClubName", awayClubName);
         
        args.putInt("homeUniformIndex", homeUniformIndex);
        args.putInt("awayUniformIndex", awayUniformIndex);
        args.putInt("homeUserno", homeUserno);
        args.putInt("awayUserno", awayUserno);
         
        args.putInt("prevHomeGoal", prevHomeGoal);
        args.putInt("prevAwayGoal", prevAwayGoal);
         
        args.putBundle("homeEmblem", homeEmblem);
        args.putBundle("awayEmblem", awayEmblem);
         
        args.putInt("notiSubType", notiSubType);
        args.putInt("myRank", myRank);
        args.putInt("myPoint", myPoint);
         
        f.setArguments(args);
         
        return f;
    }
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogFragmentPreMatch.dialogPreMatch = this;
		setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

		isTimeDisappear = getArguments().getBoolean("isTimeDisappear");
		startdt = getArguments().getLong("startdt");
		leagueType = getArguments().getInt("leagueType");
		leagueName = getArguments().getString("leagueName");
		leagueGameno = getArguments().getInt("leagueGameno");
		leagueDetail = getArguments().getString("leagueDetail");
		homeClubName = getArguments().getString("homeClubName");
		awayClubName = getArguments().getString("awayClubName");
		homeUniformIndex = getArguments().getInt("homeUniformIndex");
		awayUniformIndex = getArguments().getInt("awayUniformIndex");
		homeUserno = getArguments().getInt("homeUserno");
		awayUserno = getArguments().getInt("awayUserno");
		prevHomeGoal = getArguments().getInt("prevHomeGoal");
		prevAwayGoal = getArguments().getInt("prevAwayGoal");
		homeEmblem = getArguments().getBundle("homeEmblem");
		awayEmblem = getArguments().getBundle("awayEmblem");
		notiSubType = getArguments().getInt("notiSubType");
		myRank = getArguments().getInt("myRank");
		myPoint = getArguments().getInt("myPoint");

		// If the application object cannot be read, the exception is only printed and isHome and
		// otherUserno keep their field defaults, false and 0.
		try {
			GlobalApplication appGlobal = GlobalApplication.getGlobalApplicationContext();
			// Any user who is not the home user is treated as away, with the home user as the
			// opponent.
			if (homeUserno == appGlobal.userno) {
				isHome = true;
				otherUserno = awayUserno;
			} else {
				isHome = false;
				otherUserno = homeUserno;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_prematch, container, false);
		ImageView closeImgView;
		closeImgView = (ImageView)v.findViewById(R.id.close);
		LeagueType enumLeagueType = LeagueType.forValue(leagueType);
		
		// Back press and outside touches do not dismiss the dialog, so in auto-close mode, where
		// the close button is invisible, only closePreMatchRunnable removes it.
		setCancelable(false);

		TextView titleText = (TextView)v.findViewById(R.id.title);
		// Auto-close mode shows the league name in upper case for PVP and the comparison title
		// otherwise; manual mode always shows the pre-match title with a working close button.
		if (isTimeDisappear) {
			closeImgView.setVisibility(View.INVISIBLE);
			if (enumLeagueType == LeagueType.LeagueType_PVP) {
				titleText.setText(leagueName.toUpperCase());
			} else {
				titleText.setText(R.string.str_COMPARISON);
			}
		} else { 
			closeImgView.setVisibility(View.VISIBLE);
			titleText.setText(R.string.str_PRE_MATCH);
			closeImgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    GlobalApplication.playEffect(1);
					// Cancels the pending start-time task so it does not run after the dialog is
					// dismissed.
					if (mHandler != null) {
						mHandler.removeCallbacks(liveTimeReached);
					}
					dismiss();
					
					if (dismissCallback != null) {
						if (mHandler == null) {
							mHandler = new Handler(Looper.getMainLooper());
						}
						
						// The callback runs 100 ms after dismiss() on the main looper rather than
						// immediately.
						mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                dismissCallback.onDismissPreMatch(notiSubType);
                            }
                        }, 100);
					}
				}
			});
		}

		TextView compNameText = (TextView)v.findViewById(R.id.compName);
		// For PVP the caller's own rank and points are known up front; the opponent's views are
		// kept in fields and filled later from the compareClub response.
		if (enumLeagueType == LeagueType.LeagueType_PVP) {
			compNameText.setText(R.string.str_RANK);
			TextView myRankText = (TextView)v.findViewById(R.id.myRankText);
			TextView myPointText = (TextView)v.findViewById(R.id.myPointText);
			myRankText.setText(UtilityString.getNumberFormat(myRank));
			myPointText.setText(UtilityString.getNumberFormat(myPoint)+"p");
			otherRankTextView = (TextView)v.findViewById(R.id.otherRankText);
			otherPointTextView = (TextView)v.findViewById(R.id.otherPointText);
		} else {
			// The two spaces matter to the span offsets: for "Cup" and "Round 2", bold covers 0-3,
			// indices 3-4 are the spaces, and italic covers 5-12.
			String compTotal = leagueName + "  " + leagueDetail;
	        if (null == leagueDetail || leagueDetail.length() == 0) {
	        	compNameText.setText(leagueName);
	        	compNameText.setTypeface(compNameText.getTypeface(), Typeface.BOLD);
	        } else {
		        SpannableStringBuilder sp = new SpannableStringBuilder(compTotal) ;
		         
	        	sp.setSpan(new StyleSpan(Typeface.BOLD), 0, leagueName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) ; // bold league name
				
				sp.setSpan(new StyleSpan(Typeface.ITALIC), leagueName.length()+2, compTotal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) ; // italic detail
				compNameText.setText(sp);
	        }
		}
		
		
		TextView homeClubText = (TextView)v.findViewById(R.id.homeNameText);
		TextView awayClubText = (TextView)v.findViewById(R.id.awayNameText);
		homeClubText.setText(homeClubName);
		awayClubText.setText(awayClubName);
		
		ImageView homeClubImgView = (ImageView)v.findViewById(R.id.homeEmblem);
		ImageView awayClubImgView = (ImageView)v.findViewById(R.id.awayEmblem);
		
		Drawable drawableHomeEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), homeEmblem.getInt("emblem1"), homeEmblem.getInt("emblem2"), homeEmblem.getInt("emblem3"), 
				homeEmblem.getInt("emblem1Color"), homeEmblem.getInt("emblem2Color"), homeEmblem.getInt("emblem3Color"));
		homeClubImgView.setImageDrawable(drawableHomeEmblem);
		Drawable drawableAwayEmblem = UtilityImage.GetEmblemImage(getActivity().getBaseContext(), awayEmblem.getInt("emblem1"), awayEmblem.getInt("emblem2"), awayEmblem.getInt("emblem3"), 
				awayEmblem.getInt("emblem1Color"), awayEmblem.getInt("emblem2Color"), awayEmblem.getInt("emblem3Color"));
		awayClubImgView.setImageDrawable(drawableAwayEmblem);
		
		TextView aggScoreText = (TextView)v.findViewById(R.id.aggScoreText);
		// -1 in either goal marks "no previous leg"; otherwise it reads, for 2 and 1, "(Agg 2 -
		// 1)".
		if (prevHomeGoal != -1 && prevAwayGoal != -1) {
			aggScoreText.setVisibility(View.VISIBLE);
			aggScoreText.setText("(Agg " + prevHomeGoal + " - " + prevAwayGoal + ")");
		} else {
			aggScoreText.setVisibility(View.INVISIBLE);
		}
		
		TextView versusText = (TextView)v.findViewById(R.id.versusText);
		versusText.setText(R.string.str_VS);
		
		
		TextView timeText = (TextView)v.findViewById(R.id.timeText);
		String localTime;
		// A startdt of 0 means no kickoff time, so the time text is hidden.
		if (startdt != 0) {
			timeText.setVisibility(View.VISIBLE);
			localTime = UtilityAndroid.getLocalTimeString(startdt);
			timeText.setText(localTime);
		} else {
			timeText.setVisibility(View.INVISIBLE);
		}

		notiScheduleImageView = (ImageView)v.findViewById(R.id.noti_schedule);
		// A negative subtype hides the reminder icon entirely; 0, 1 and 2 show it with the
		// matching image and make it tappable.
		if (notiSubType < 0) {
			notiScheduleImageView.setVisibility(View.INVISIBLE);
		} else {
			notiScheduleImageView.setVisibility(View.VISIBLE);
			displayNotiSchedule();

			notiScheduleImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    GlobalApplication.playEffect(1);
					pressedNotiSchedule();
				}
			});

			// Hides the icon once kickoff arrives: with kickoff 90 000 ms away, liveTimeReached
			// runs after 90 000 ms; if kickoff has passed nothing is posted.
			long curTime = System.currentTimeMillis();
			if (curTime < startdt) {
				long remainTime = startdt - curTime;
				if (mHandler == null) {
					mHandler = new Handler(Looper.getMainLooper());
				}
				mHandler.postDelayed(liveTimeReached, remainTime);
			}
		}
		statListView = (ListView)v.findViewById(R.id.statListView);
		
		// Sent on every view creation; the callback fills the list and, in auto-close mode, starts
		// the close timer.
		requestConnectionInfo();
		
		return v;
	}

	/**
	 * Values other than 0, 1 and 2 leave the current image unchanged.
	 */
	private void displayNotiSchedule() {
		if (notiSubType == 0) {
			notiScheduleImageView.setImageResource(R.drawable.noti_0);
		} else if (notiSubType == 1) {
			notiScheduleImageView.setImageResource(R.drawable.noti_1);
		} else if (notiSubType == 2) {
			notiScheduleImageView.setImageResource(R.drawable.noti_2);
		}
	}

	/**
	 * Each tap moves the reminder one step through 0 → 1 → 2 → 0, skipping steps whose fire time
	 * has passed. With kickoff 60 minutes away and subtype 0, the fire time is 20 minutes before
	 * kickoff, 40 minutes from now, so subtype becomes 1; with kickoff 10 minutes away the
	 * 20-minute mark has passed, so subtype becomes 2 and fires at kickoff.
	 */
	private void pressedNotiSchedule() {
		int oldNotiSubType = notiSubType;
		Date fireDate = new Date();
		long nowTime = System.currentTimeMillis();

		if (notiSubType == 0) {
			long fireTime = startdt - (20 * 60 * 1000);
			if (nowTime < fireTime) {
				notiSubType = 1; // 라이브 20분 전 알림
			} else if (fireTime < nowTime && nowTime < startdt) {
				notiSubType = 2; // 라이브 시작 알림
				fireTime = startdt;
			} else { // 과거시간인 경우
				notiSubType = 0;
			}
			fireDate.setTime(fireTime);
		} else if (notiSubType == 1) {
			long fireTime = startdt;
			if (nowTime < fireTime) { // 미래시간인 경우
				notiSubType = 2; // 라이브 시작 알림
			} else { // 과거시간인 경우
				notiSubType = 0;
			}
			fireDate.setTime(fireTime);
		} else if (notiSubType == 2) { // 라이브 시작 알림
			notiSubType = 0;
		}

		displayNotiSchedule();

		Intent notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		notificationIntent.addCategory("android.intent.category.DEFAULT");

		// 이전 스케줄 등록 해제
		if (oldNotiSubType != 0) {
			LocalNoti.cancelScheduleLocalNoti(getActivity(), notificationIntent, oldNotiSubType, leagueGameno);
		}

		String otherClubName;
		if (isHome) {
			otherClubName = awayClubName;
		} else {
			otherClubName = homeClubName;
		}

		// 스케줄 등록
		LocalNoti.registerScheduleLocalNotifi(getActivity(), notificationIntent, notiSubType, fireDate, otherClubName, leagueGameno);
	}

	/**
	 * Same close scheduling as the inline blocks in mCallback, used from the exception paths.
	 */
	private void scheduleAutoClose() {
		if (isTimeDisappear) {
			if (mHandler == null) {
				mHandler = new Handler(Looper.getMainLooper());
			}
			mHandler.postDelayed(new closePreMatchRunnable(), DISAPPEAR_INTERVAL_TIME);
		}
	}

	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

        @Override
        public void onSuccess(Object response) {
            try {
                // resultData is read before the result code is checked, so a response without it
                // throws and the auto-close is scheduled from the catch below.
                JSONObject resultData = ((JSONObject)response).getJSONObject("resultData");

                // Only resultCode 100 fills the list; any other code still closes the dialog in
                // auto-close mode, leaving the list empty.
                if (((JSONObject)response).getInt("resultCode") == 100) {
                    LeagueType enumLeagueType = LeagueType.forValue(leagueType);
                    if (enumLeagueType == LeagueType.LeagueType_PVP) {
                        JSONObject otherClubJSON = resultData.getJSONObject("otherClub");
                        int otherRank = otherClubJSON.getInt("pvpRanking");
                        int otherPoint = otherClubJSON.getInt("pvpPoint");

                        otherRankTextView.setText(UtilityString.getNumberFormat(otherRank));
                        otherPointTextView.setText(UtilityString.getNumberFormat(otherPoint)+"p");
                    }

                    myValueJSON = resultData.getJSONObject("myValue");
                    otherValueJSON = resultData.getJSONObject("otherValue");

                    // Created only after myValueJSON and otherValueJSON are set, since getView
                    // reads both for every row.
                    PreMatchCompareAdapter adapter = new PreMatchCompareAdapter(getActivity());
                    statListView.setAdapter(adapter);

                    // The six-second timer starts here, so in auto-close mode the filled
                    // comparison stays visible for the full interval.
                    if (isTimeDisappear) {
                        if (mHandler == null) {
                            mHandler = new Handler(Looper.getMainLooper());
                        }
                        mHandler.postDelayed(new closePreMatchRunnable(), DISAPPEAR_INTERVAL_TIME);
                    }
                } else {
                    if (isTimeDisappear) {
                        if (mHandler == null) {
                            mHandler = new Handler(Looper.getMainLooper());
                        }
                        mHandler.postDelayed(new closePreMatchRunnable(), DISAPPEAR_INTERVAL_TIME);
                    }
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
                scheduleAutoClose();
            } catch (Exception e) {
                e.printStackTrace();
                scheduleAutoClose();
            }
        }

        @Override
        public void onFailure(int resultCode, String resultMsg) {
            if (isTimeDisappear) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }

                mHandler.postDelayed(new closePreMatchRunnable(), DISAPPEAR_INTERVAL_TIME);
            }
        }

        @Override
        public void onException(Throwable e) {
            scheduleAutoClose();
        }
    };

    /**
     * Dismisses the dialog and then reports -1 to the dismiss callback 100 ms later, marking an
     * automatic close rather than a button press.
     */
    class closePreMatchRunnable implements Runnable {
    	
    	@Override
        public void run() {
    		try {
    			// dismissAllowingStateLoss lets the close run even after the activity has saved
    			// its state; any exception is swallowed so the callback still fires.
    			DialogFragmentPreMatch.this.dismissAllowingStateLoss();
    		} catch (Exception e) {
    		}
    		
			if (dismissCallback != null) {
				if (mHandler == null) {
					mHandler = new Handler(Looper.getMainLooper());
				}
				
				mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        dismissCallback.onDismissPreMatch(-1);
                    }
                }, 100);
			}
    	}
    }
    
    /**
     * Posted from onCreateView when kickoff is still ahead; hides the reminder icon once kickoff
     * time is reached.
     */
    private Runnable liveTimeReached = new Runnable() {
    	
    	@Override
        public void run() {
    		notiScheduleImageView.setVisibility(View.INVISIBLE);
    	}
    };
    
    /**
     * Builds the compareClub request from the auth key, the opponent's number and the league type,
     * and hands mCallback the result.
     */
    private void requestConnectionInfo() {
    	Bundle data = new Bundle();
    	try {
    		GlobalApplication appGlobal = GlobalApplication.getGlobalApplicationContext();
    		data.putString("authKey", appGlobal.authKey);
    		data.putInt("otherUserno", otherUserno);
    		data.putInt("leagueType", leagueType);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	String url = FBMService.getBaseUrl() + "/game/compareClub";
    	FBMService.request(url, data, mCallback);
    }

    /**
     * Fixed six-row list comparing the two clubs' ratings, one stat per row, with a two-part bar
     * whose split is proportional to the values.
     */
    private class PreMatchCompareAdapter extends BaseAdapter {
    	private Context mContext = null;
    	public PreMatchCompareAdapter(Context context) {
    		mContext = context;
    	}

    	@Override
    	public int getCount() {
    		// Always six rows, one per case in getView's switch; getItem is never needed since
    		// each row reads its values straight from the JSON fields.
    		return 6;
    	}

    	@Override
    	public Object getItem(int position) {
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder viewHolder;
    		if (convertView == null) {
    			convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_game_prematch, parent, false);
    			viewHolder = new ViewHolder();
    			viewHolder.valueNameText = (TextView)convertView.findViewById(R.id.valueNameText);
    			viewHolder.homeValueText = (TextView)convertView.findViewById(R.id.homeValueText);
    			viewHolder.awayValueText = (TextView)convertView.findViewById(R.id.awayValueText);
    			viewHolder.homeValueView = (View)convertView.findViewById(R.id.homeValueView);
    			viewHolder.awayValueView = (View)convertView.findViewById(R.id.awayValueView);
    			convertView.setTag(viewHolder);
    		} else {
    			viewHolder = (ViewHolder)convertView.getTag();
    		}

    		String valueName = "";
    		// Each position picks both the row label and the JSON key read from myValueJSON and
    		// otherValueJSON.
    		switch(position) {
    		case 0:
    			viewHolder.valueNameText.setText(R.string.str_OVERALL);
    			valueName = "overall";
    			break;
    		case 1:
    			viewHolder.valueNameText.setText(R.string.str_ATTACK);
    			valueName = "attack";
    			break;
    		case 2:
    			viewHolder.valueNameText.setText(R.string.str_DEFENCE);
    			valueName = "defence";
    			break;
    		case 3:
    			viewHolder.valueNameText.setText(R.string.str_PHYSICAL);
    			valueName = "physical";
    			break;
    		case 4:
    			viewHolder.valueNameText.setText(R.string.str_MENTAL);
    			valueName = "mental";
    			break;
    		case 5:
    			viewHolder.valueNameText.setText(R.string.str_TECHNIQUE);
    			valueName = "technique";
    			break;
    		}

    		int homeValue;
    		int awayValue = 0;
    		// The viewer's own values go in the home column when isHome is true, otherwise in the
    		// away column. Any missing key leaves both values at 0, since the failed read never
    		// assigns and the catch zeroes homeValue.
    		try {
    			if (isHome) {
    				homeValue = myValueJSON.getInt(valueName);
    				awayValue = otherValueJSON.getInt(valueName);
    			} else {
    				homeValue = otherValueJSON.getInt(valueName);
    				awayValue = myValueJSON.getInt(valueName);
    			}
    		} catch (JSONException e) {
    			homeValue = 0;
    		}

    		viewHolder.homeValueText.setText(homeValue + "");
    		viewHolder.awayValueText.setText(awayValue + "");

    		int homeColorInt = UniformColor.getUniformColorIntFromIndex(homeUniformIndex, true);
    		int awayColorInt = UniformColor.getUniformColorIntFromIndex(awayUniformIndex, true);

    		// OR-ing in 0xff000000 forces full opacity, so 0x00336699 becomes 0xff336699.
    		viewHolder.homeValueView.setBackgroundColor(0xff000000|homeColorInt);
    		viewHolder.awayValueView.setBackgroundColor(0xff000000|awayColorInt);

    		int baseColor = Color.rgb(255, 255, 255);
    		int specialColor = Color.rgb(52, 52, 52);

    		int homeValueColor = baseColor;

    		// Uniform indices 4 and 6 get dark grey text (52, 52, 52) instead of white on their
    		// bar.
    		if (homeUniformIndex == 4 || homeUniformIndex == 6) {
    			homeValueColor = specialColor;
    		}
    		viewHolder.homeValueText.setTextColor(homeValueColor);
    		if (awayUniformIndex == 4 || awayUniformIndex == 6) {
    			viewHolder.awayValueText.setTextColor(specialColor);
    		} else {
    			viewHolder.awayValueText.setTextColor(baseColor);
    		}
    		// The stat label follows the home side's text colour.
    		viewHolder.valueNameText.setTextColor(homeValueColor);

    		int totalViewWidth = statListView.getWidth();
    		int homeViewWidth;
    		// Both zero would divide by zero, so one is added to each, giving an even split: width
    		// 500 gives 250. Otherwise home 60 and away 40 give 60/100 of 500 = 300.
    		if (homeValue == 0 && awayValue == 0) {
    			homeViewWidth = (int) (((homeValue + 1) * 1.0 / (homeValue + 1 + awayValue + 1)) * totalViewWidth);
    		} else {
    			homeViewWidth = (int) ((homeValue * 1.0 / (homeValue + awayValue)) * totalViewWidth);
    		}
    		viewHolder.homeValueView.getLayoutParams().width = homeViewWidth;

    		// The away bar takes the remainder, so the two bars always add up to the list width
    		// even after the home width is truncated.
    		int awayViewWidth = totalViewWidth - homeViewWidth;
    		viewHolder.awayValueView.getLayoutParams().width = awayViewWidth;

    		return convertView;
    	}

		/**
		 * Caches the row's views in the convertView tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private TextView valueNameText;
			private TextView homeValueText;
			private TextView awayValueText;
			private View homeValueView;
			private View awayValueView;
		}
    }
}
