/*
 * Binds a list of server gift records into rows and handles receiving them. Each row shows the
 * sender's picture or emblem, a message with inline icons, a countdown refreshed every second by a
 * handler, and a receive button whose state depends on the ball count. A tap sends one of three
 * server queries chosen by gift type. Every reply comes back through QuerySuccess, which applies
 * the reward, opens a scouting or friend-club dialog, or launches the club editor. Received rows
 * slide out in removeItem, and enableButton blocks further taps meanwhile. Ball gifts can also be
 * taken in one batch up to the ball limit; the ballBatchReceive flag and the list sent with the
 * request carry that batch through to its reply.
 */
package com.cytanor.adapter.array_list_view;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.common.VerticalCenterImageSpan;
import com.cytanor.model.GameData;
import com.cytanor.network.server_query.QueryClubGetClub;
import com.cytanor.network.server_query.QueryClubGetStaffScoutingResult;
import com.cytanor.network.server_query.QueryTimelineReceiveGift;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_00_button.FragmentGift;
import com.cytanor.page.p_20_club_editor.ActivityClubEditorEmblem;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentFriendClub;
import com.cytanor.popup.DialogFragmentPlayerScoutingResult;
import com.cytanor.popup.DialogFragmentResultReward;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Relies on the base adapter for the row data (arrayList, currentData) and the holder maps. It
 * also relies on the selectedPosition and selectedServerData pair, which the click listeners set
 * and the query replies read later.
 */
public class GiftListViewAdapter extends ServerDataArrayListViewAdapter {
	private ListView listView;
	private Handler progressHandler;
	private Fragment parentFrag;
	private int currBall;
	/**
	 * Current and maximum ball counts set through setBallCount. They decide the MAX button state
	 * and how many ball gifts a batch takes, and receiving gifts here does not change them.
	 */
	private int maxBall;
	/**
	 * Userno of the latest club request: the player's own for a type 5 gift, the sender's for a
	 * profile tap. QuerySuccess compares it with the own userno to choose between the club editor
	 * and the friend-club dialog.
	 */
	private int requestGetClubUserno;
	/**
	 * Ball gifts named in the latest batch request, kept so the shared receive reply knows which
	 * rows and amounts it covered.
	 */
	private ArrayList<SERVER_DATA> ballBatchReceiveList;
	private final int MIN_NUM_BALL_FOR_BATCH_RECEIVE = 5;	// 복수개 이상 받을 수 있는 경우
	/**
	 * Selects the branch of setReceiveResult. Only receiveGiftBallBatch sets it true, and each
	 * single receive tap resets it to false.
	 */
	private boolean ballBatchReceive = false;
	/**
	 * Ball gifts (type 0) counted once in the constructor from the initial data.
	 */
	private int giftBallCount = 0;
	/**
	 * Set when a single ball gift is received, so the delayed step after the slide-out animation
	 * redraws all rows and their MAX states.
	 */
	private boolean needUpdate = false;
	/**
	 * False while a row slides out or a scouting dialog is open; receive taps are ignored until it
	 * is true again.
	 */
	private boolean enableButton = true;
	
	DialogFragmentPlayerScoutingResult dialogFragmentPlayerScoutingResult;
	
	public GiftListViewAdapter(FragmentActivity activity, int layoutResourceId, Fragment parentFrag, ListView listView,
			ArrayList<SERVER_DATA> data) {
		super(activity, layoutResourceId, data);

		// Each query gets this adapter as its callback, so its reply arrives in QuerySuccess. An
		// exception here is swallowed and may leave some query fields null.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
			queryTimelineReceiveGift = new QueryTimelineReceiveGift(this);
			queryClubGetStaffScoutingResult = new QueryClubGetStaffScoutingResult(this);
			queryClubGetClub = new QueryClubGetClub(this);
		}catch(Exception e) {}
		
		this.parentFrag = parentFrag;
		this.listView = listView;
		inflateLayoutResId = R.layout.custom_list_item_gift;
		
		// The key and id arrays are field initializers, which Java runs before this body, so they
		// are already filled. The base lists receive them pairwise, key i with id i.
		Collections.addAll(arrayListKeysTextView, keysTextView);
		Collections.addAll(arrayListResIdsTextView, resIdsTextView);
		Collections.addAll(arrayListKeysImageView, keysImageView);
		Collections.addAll(arrayListResIdsImageView, resIdsImageView);
		Collections.addAll(arrayListKeysRelativeLayout, keysRelativeLayout);
		Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeLayout);
		
		// The timer task runs at once and then reposts itself every 1000 ms. The base class gets
		// the same handler and task through rowRefreshHandler and rowRefreshTask.
		progressHandler = new Handler();
		progressHandler.post(progressTimerTask);
		rowRefreshHandler = progressHandler;
		rowRefreshTask = progressTimerTask;
		
		giftBallCount = 0;
		for(int i = 0; i < data.size(); i++) {
			int giftType = data.get(i).getInt("giftType");
			if (giftType == 0) {
				giftBallCount++;	
			}
		}
	}
	
	@Override
	public void customSetting(final CustomHolder holder, View view, ViewGroup parent, int position) {
		int giftType = currentData.getInt("giftType");
		
		// set emblem
		ImageView emblemPic = (ImageView) holder.mapImageView.get("emblemPic");
		CircleImageView profilePic = (CircleImageView) holder.mapImageView.get("profilePic");
		// An empty pic draws the sender's emblem from three shapes and three colours. Otherwise an
		// http or https address is loaded with Glide, and any other value goes to PlayerImage.
		String pic = currentData.getString("pic");
		if (pic.length() == 0) {
			emblemPic.setVisibility(View.VISIBLE);
			profilePic.setVisibility(View.INVISIBLE);
			Drawable drawable = UtilityImage.GetEmblemImage(context, currentData.getInt("emblem1"), currentData.getInt("emblem2"), 
					currentData.getInt("emblem3"), currentData.getInt("emblem1Color"), currentData.getInt("emblem2Color"), 
					currentData.getInt("emblem3Color"));
			emblemPic.setImageDrawable(drawable);
		}else {
			emblemPic.setVisibility(View.INVISIBLE);
			profilePic.setVisibility(View.VISIBLE);
			if(pic.contains("http:") || pic.contains("https:")) {
				Glide.with(context).load(pic).into(profilePic);	
			}else {
				new PlayerImage(context, profilePic, pic);
			}
		}
		
		// Both images share one listener, which resolves the row at tap time through
		// findListViewPosition.
		profilePic.setOnClickListener(onClickProfileImage);
		emblemPic.setOnClickListener(onClickProfileImage);
		
		// set message
		TextView message = (TextView) holder.mapTextView.get("message");
		Spannable spannable = getReplacedMessage(currentData, message.getLineHeight());
		message.setText(spannable);
		
		// set time limit
		TextView textTimeLimit = (TextView) holder.mapTextView.get("textTimeLimit");
		// Ties this TextView to the position it now shows, replacing a position left from an
		// earlier binding of the recycled view. The weak keys let discarded views fall out of the
		// map.
		timerTextViewMap.remove(textTimeLimit);
		timerTextViewMap.put(textTimeLimit, position);
		long upgradeNowdt = System.currentTimeMillis();
		// Seconds left, clamped at 0 once expiredt has passed. Integer division makes the day form
		// start at 25 hours: 90000 s gives 25 > 24 and 1 day, 200000 s gives 55 hours and 2 days,
		// while 89999 s gives 24 and uses HH:mm:ss.
		int leftSeconds = Math.max(0, (int) ((currentData.getLong("expiredt") - upgradeNowdt) / 1000));
		if (leftSeconds / 3600 > 24) {
			int days = (leftSeconds / 3600 / 24);
			String remainStr = resources.getString(R.string.str_days_Left);
			remainStr = remainStr.replace("\u24a9", Integer.toString(days));
			textTimeLimit.setText(remainStr);
		}else{
			String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", leftSeconds);
			remainStr = String.format("%s %s", remainStr, resources.getString(R.string.str_Left));
			textTimeLimit.setText(remainStr);
		}
		
		// set button and image
		RelativeLayout layoutGiftReceive = (RelativeLayout) holder.mapRelativeLayout.get("layoutGiftReceive");
		layoutGiftReceive.setOnClickListener(onClickGiftReceive);
		TextView textGiftReceive = (TextView) holder.mapTextView.get("textGiftReceive");
		textGiftReceive.setOnClickListener(onClickGiftReceive);
		
		// Only ball gifts react to the limit: at or over maxBall the layout shows MAX and stops
		// taking clicks. The text view keeps its listener, so onClickGiftReceive checks the limit
		// again.
		if (giftType == 0) {
			if (currBall >= maxBall) {
				textGiftReceive.setText(resources.getString(R.string.str_MAX));	
				layoutGiftReceive.setBackgroundResource(R.drawable.btn_gift_max);
				holder.mapImageView.get("icon_Receive").setVisibility(View.GONE);
				layoutGiftReceive.setClickable(false);
			} else {
				// Each branch sets text, background, icon and clickability, because a recycled row
				// may still carry the other state.
				textGiftReceive.setText(resources.getString(R.string.str_RECEIVE));
				layoutGiftReceive.setBackgroundResource(R.drawable.btn_gift_receive);
				holder.mapImageView.get("icon_Receive").setVisibility(View.VISIBLE);
				layoutGiftReceive.setClickable(true);
			}
		}else {
			textGiftReceive.setText(resources.getString(R.string.str_RECEIVE));
			layoutGiftReceive.setBackgroundResource(R.drawable.btn_gift_receive);
			holder.mapImageView.get("icon_Receive").setVisibility(View.VISIBLE);
			layoutGiftReceive.setClickable(true);
		}
	}
	
	/**
	 * Only stores the values; rows show them at their next bind, such as after
	 * notifyDataSetChanged.
	 */
	public void setBallCount(int currBall, int maxBall) {
		this.currBall = currBall;
		this.maxBall = maxBall;
	}
	
	/**
	 * Maps each bound countdown TextView to its list position; updateTimerView reads it every
	 * second.
	 */
	private WeakHashMap<TextView, Integer> timerTextViewMap = new WeakHashMap<>();
	// Remaining Time
	private final Runnable progressTimerTask = new Runnable() {
		@Override
		public void run() {
			// Updates first and then schedules the next run 1000 ms later, so a slow update pushes
			// later ticks back.
			updateTimerView();
			progressHandler.postDelayed(this, 1000);
		}
	};
	
	/**
	 * Fills in the message parameters and passes the text through getMoneyGoldImageText. Then the
	 * first ⓒ, ⓑ and ⓐ each become an icon span, scaled to the line height plus a density-scaled
	 * gap. With density 2 and a 4 dp gap, gap = (int)8.5 = 8, so a 40 px line and a 24 px icon
	 * give scale 2.0.
	 */
	private Spannable getReplacedMessage(SERVER_DATA data, int lineHeight) {
		int giftSubType = data.getInt("giftSubType");
		String message = data.getString("message");
		HashMap<String, String> mapMessageParam = UtilityString.getMessageParamHashMap(data.getString("messageParam"));
		Spannable spannable = UtilityString.replaceMessageParamValue(message, mapMessageParam);
		spannable = UtilityImage.getMoneyGoldImageText(getContext(), spannable);
		
		// indexOf stops at the first match, so only one marker of each kind becomes an icon, and
		// the span covers exactly that character.
		int indexOfClub = spannable.toString().indexOf("ⓒ");
		if (indexOfClub > -1) {
			Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, "club_edit", activity.getPackageName());
			int gap = (int)(4.0f * resources.getDisplayMetrics().density + 0.5);
			float scale = (float) (lineHeight + gap) / drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicWidth() * scale));
			spannable.setSpan(new VerticalCenterImageSpan(drawable), indexOfClub, indexOfClub + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		int indexOfBooster = spannable.toString().indexOf("ⓑ");
		if (indexOfBooster > -1) {
			// giftSubType indexes this array, so it must be 0 to 3 when the message holds ⓑ; other
			// values throw ArrayIndexOutOfBoundsException. Subtype 2 loads xp_b_release.
			String[] str_grade = { "d", "c", "b", "a" };
			Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, String.format("xp_%s_release", str_grade[giftSubType]), activity.getPackageName());
			int gap = (int)(2.0f * resources.getDisplayMetrics().density + 0.5);
			float scale = (float) (lineHeight + gap) / drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale));
			spannable.setSpan(new VerticalCenterImageSpan(drawable), indexOfBooster, indexOfBooster + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	
		int indexOfAgent = spannable.toString().indexOf("ⓐ");
		if (indexOfAgent > -1) {
			// The resource name is built from giftSubType; 3 gives le_agent3__2x.
			Drawable drawable = UtilityAndroid.getAndroidDrawable(resources, String.format("le_agent%d__2x", giftSubType), activity.getPackageName());
			int gap = (int)(6.0f * resources.getDisplayMetrics().density + 0.5);
			float scale = (float) (lineHeight + gap) / drawable.getIntrinsicHeight();
			drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * scale), (int)(drawable.getIntrinsicHeight() * scale));
			spannable.setSpan(new VerticalCenterImageSpan(drawable), indexOfAgent, indexOfAgent + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		return spannable;
	}

	/**
	 * Parallel arrays: each key names a view in the holder maps, and the id at the same index
	 * locates it in the row layout. A new view needs an entry in both arrays.
	 */
	String[] keysTextView = { "message", "textTimeLimit", "textGiftReceive" };
	Integer[] resIdsTextView = { R.id.message, R.id.textTimeLimit, R.id.textGiftReceive };
	
	String[] keysImageView = { "emblemPic", "profilePic", "icon_Receive" };
	Integer[] resIdsImageView = { R.id.emblemPic, R.id.profilePic, R.id.icon_Receive };
	
	String[] keysRelativeLayout = { "layoutGiftReceive" };
	Integer[] resIdsRelativeLayout = { R.id.layoutGiftReceive };
	
	GlobalApplication globalApplication;
	/**
	 * Each query keeps its last reply in serverData, which QuerySuccess reads once the matching
	 * URL is reported.
	 */
	QueryTimelineReceiveGift queryTimelineReceiveGift;
	QueryClubGetStaffScoutingResult queryClubGetStaffScoutingResult;
	QueryClubGetClub queryClubGetClub;

	private View.OnClickListener onClickGiftReceive = new View.OnClickListener() {
		// Routes a receive tap by gift type. Types 4 and 6 fetch a scouting result, and type 5
		// fetches the own club for the editor. A ball gift at the limit only redraws, and every
		// other type is received directly. The tapped record goes into selectedServerData because
		// the reply arrives later and reads it there.
		@SuppressWarnings("deprecation")
		public void onClick(final View view) {
			if (enableButton) {
				RelativeLayout parentView = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(view);
				selectedPosition = UtilityAndroid.findListViewPosition(view);
				selectedServerData = arrayList.get(selectedPosition);
				
				ActivityGameScreen activity = (ActivityGameScreen) GiftListViewAdapter.this.activity;
				
				int giftno = selectedServerData.getInt("giftno");
				int giftType = selectedServerData.getInt("giftType");
				if (giftType == 4 || giftType == 6) {
					GlobalApplication.playEffect(1);
					
					int staffno = selectedServerData.getInt("staffno");
					queryClubGetStaffScoutingResult.Query(staffno);
				}else if (giftType == 5) {
					GlobalApplication.playEffect(1);
					
					requestGetClubUserno = GlobalApplication.getMyUserno();
					queryClubGetClub.Query(requestGetClubUserno);
				}else if (giftType == 0 && currBall >= maxBall) {
					GiftListViewAdapter.this.notifyDataSetChanged();
				}else {
					if (giftType == 0 || giftType == 3) {
						GlobalApplication.playEffect(11);
					}else if (giftType == 1) {
						GlobalApplication.playEffect(9);
					}else if (giftType == 7) {
						GlobalApplication.playEffect(19);
					}else if (giftType == 2) {
						GlobalApplication.playEffect(10);
					}
					
					// Resetting the flag makes setReceiveResult treat the reply as a single gift,
					// even after an earlier batch.
					ballBatchReceive = false;
					queryTimelineReceiveGift.Query(giftno);
				}
			}
		}
	};
	
	private View.OnClickListener onClickProfileImage = new View.OnClickListener() {
		// Opens the sender's club. A record with fromUserno 0 or less, or one sent by the player,
		// does nothing.
		@SuppressWarnings("deprecation")
		public void onClick(final View view) {
			RelativeLayout parentView = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(view);
			selectedPosition = UtilityAndroid.findListViewPosition(view);
			selectedServerData = arrayList.get(selectedPosition);
			
			int friendUserno = selectedServerData.getInt("fromUserno");
			int myUserno = GlobalApplication.getMyUserno();
			if (friendUserno > 0 && friendUserno != myUserno) {
				requestGetClubUserno = friendUserno;
				queryClubGetClub.Query(friendUserno);
			}
		}
	};
	
	private DialogFragmentPlayerScoutingResult.ScoutingResultCallback onScoutingResultCallback = new DialogFragmentPlayerScoutingResult.ScoutingResultCallback() {
		// Called by the scouting dialog. It re-enables taps, which QuerySuccess blocked when
		// opening the dialog. Only when no players remain is the gift counted as used and its row
		// slid out, at selectedPosition as it stands then.
		@Override
		public void onScoutingResult(int numSign, int remainPlayers) {
			enableButton = true;
			if (remainPlayers == 0) {
				ActivityGameScreen activity = (ActivityGameScreen) GiftListViewAdapter.this.activity;
				activity.gameData.newGiftCount--;
				removeItem(selectedPosition);
			}
		}
	};
	
	/**
	 * Tells replies apart by comparing the reported URL with each query's own URL. Every branch
	 * reads selectedServerData, which the tap that started the request set.
	 */
	@Override
	public void QuerySuccess(String result) {
		if (result.equals(queryTimelineReceiveGift.getUrl())) {
			setReceiveResult(queryTimelineReceiveGift.serverData);
		}else if(result.equals(queryClubGetStaffScoutingResult.getUrl())) {
			// Staff picture and number come from the gift record, not the reply, and are added so
			// the dialog has them.
			queryClubGetStaffScoutingResult.serverData.mapData.put("staffPic", selectedServerData.getString("staffPic"));
			queryClubGetStaffScoutingResult.serverData.mapData.put("staffno", selectedServerData.getString("staffno"));
			enableButton = false;
			
			int giftno = selectedServerData.getInt("giftno");
			
			// Any fragment already tagged dialog is removed in the same transaction, and the
			// transaction goes on the back stack so Back closes the new dialog.
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
			if (prev != null) {
				ft.remove(prev);
			}
			ft.addToBackStack(null);
			
			// Type 1 is for exactly one player; any other count, zero included, gets 2.
			int reportType = 2;
			int numPlayers = queryClubGetStaffScoutingResult.serverData.mapDataArraySub.get("listPlayers").size();
			if (numPlayers == 1) {
				reportType = 1;
			}
			dialogFragmentPlayerScoutingResult = DialogFragmentPlayerScoutingResult.newInstance(reportType, queryClubGetStaffScoutingResult.serverData, 0, 0, giftno, onScoutingResultCallback);
			dialogFragmentPlayerScoutingResult.show(ft, "dialog");
		}else if(queryClubGetClub.getUrl().equals(result)) {
			// The own userno means a type 5 gift, which opens the club editor. Any other userno
			// means a profile tap, so the sender's userno is put into the reply before the
			// friend-club dialog shows it.
			if (requestGetClubUserno == GlobalApplication.getMyUserno()) {
				showClubInfoChange(queryClubGetClub.serverData);	
			}else {
				int clubNo = selectedServerData.getInt("fromUserno");	
				queryClubGetClub.serverData.mapData.put("userno", "" + clubNo);
				
				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
				if (prev != null) {
					ft.remove(prev);
				}
				ft.addToBackStack(null);
				
				DialogFragmentFriendClub.newInstance(false, queryClubGetClub.serverData).show(ft, "dialog");
			}
		}
	}
	
	/**
	 * In batch mode each amount is compared on its own with currBall, not with the running sum.
	 * The first entry that reaches maxBall is still taken, while later ones that reach it are
	 * skipped. Example: currBall 8, maxBall 10 and amounts 1, 1, 5 give 9, 9 and then 13, the
	 * first at the limit, so all three rows go and 7 balls are added.
	 */
	private void setReceiveResult(SERVER_DATA serverData) {
		if (ballBatchReceive) {
			ArrayList<SERVER_DATA> removeForList = new ArrayList<SERVER_DATA>();
			int ballSum = 0;
			boolean isMax = false;
			for(int i = 0; i < ballBatchReceiveList.size(); i++) {
				int ball = ballBatchReceiveList.get(i).getInt("amount");
				if (currBall + ball < maxBall) {
					ballSum += ball;
					removeForList.add(ballBatchReceiveList.get(i));
				}else {
					if (isMax == false) {
						ballSum += ball;
						removeForList.add(ballBatchReceiveList.get(i));
						isMax = true;
					}
				}
			}
			
			// Batch rows are removed at once, without the slide-out animation, and the unread gift
			// count drops by the number removed.
			if (removeForList.size() > 0) {
				for(int i = 0; i < removeForList.size(); i++) {
					remove(removeForList.get(i));
				}
				// The running ball total is kept in globalApplication.currBall; this adapter's own
				// currBall changes only through setBallCount.
				globalApplication.currBall += ballSum;
				{
					FragmentGift fragmentGift = (FragmentGift) parentFrag;
					if (fragmentGift != null)
						fragmentGift.onAddBall(ballSum);
				}
				
				ActivityGameScreen activity = (ActivityGameScreen) GiftListViewAdapter.this.activity;
				activity.gameData.newGiftCount -= removeForList.size();
				
				GiftListViewAdapter.this.notifyDataSetChanged();		
			}
		}else {
			{
				// Single mode reads the amount from the tapped record by type. Type 1 fills money,
				// 2 gold and 7 honor; 3 adds items with giftSubType as the index, and 0 adds
				// balls.
				FragmentGift fragmentGift = (FragmentGift) parentFrag;
				
				int giftType = selectedServerData.getInt("giftType");
				long money = 0;
				int gold = 0;
				long honor = 0;
				int amount = 0;
				
				// Cleared first so that only a ball gift triggers the redraw after the animation.
				needUpdate = false;
				if (giftType == 1) {
					money = selectedServerData.getLong("amount");
				}else if (giftType == 2) {
					gold = selectedServerData.getInt("amount");
				}else if (giftType == 7) {
					honor = selectedServerData.getInt("amount");
				}else if (giftType == 3) {
					amount = selectedServerData.getInt("amount");	// 물약
					int boosterIndex = selectedServerData.getInt("giftSubType");
					if (fragmentGift != null)
						fragmentGift.onAddBoosterItem(boosterIndex, amount);	
				}else if (giftType == 0) {
					amount = selectedServerData.getInt("amount");	// 개수
					globalApplication.currBall += amount;
					
					if (fragmentGift != null)
						fragmentGift.onAddBall(amount);
					
					needUpdate = true;
				}
				
				// removeItem removes selectedServerData when its animation ends, so that field
				// must not change before then.
				ActivityGameScreen activity = (ActivityGameScreen) GiftListViewAdapter.this.activity;
				activity.gameData.newGiftCount--;			
				removeItem(selectedPosition);
				
				// Rewards
				if (money > 0 || gold > 0 || honor > 0) {
					String titleStr = resources.getString(R.string.str_Rewards).toUpperCase();
					String amountStr = resources.getString(R.string.str_Amount);
					
					int firstValue = 0;
					
					if (money > 0) {
						firstValue = -1;
						amount = (int) money;
					}else if (gold > 0) {
						firstValue = -2;
						amount = gold;	
					} else if (honor > 0) {
						firstValue = -3;
						amount = (int) honor;
					}
					
					final DialogFragmentResultReward dialogFragmentResultReward = 
							DialogFragmentResultReward.newInstance(titleStr, amountStr, firstValue, amount, false, 1000);
					dialogFragmentResultReward.show(activity.getSupportFragmentManager(), "dialog");
					
					// The listener is attached after show(); when the dialog closes, the parent
					// fragment refreshes its money and gold display.
					dialogFragmentResultReward.setDismissCallback(new DialogFragmentResultReward.DismissCallback() {
						@Override
						public void onDismissReward() {
							FragmentGift fragmentGift = (FragmentGift) parentFrag;
							if (fragmentGift != null)
								fragmentGift.updateMoneyAndGold();
						}
					});
					
					if (gold > 0) {
						ToastAnalytics.traceGoldAcquisition("선물함", gold);
					}
					if (honor > 0) {
						ToastAnalytics.traceHonorAcquisition("선물함", honor);
					}
				}else if (giftType == 0 && giftBallCount >= MIN_NUM_BALL_FOR_BATCH_RECEIVE && currBall < maxBall) {
					DialogFragmentBasic.showDecisionAlertMessage(activity,
							resources.getString(R.string.str_Ball_Receive_Dialog),
							new DialogFragmentBasic.OnOKClickListener() {
						@Override
						public void onDialogOKClick() {
							receiveGiftBallBatch();
						}	
					},
					null);
				}
			}
		}
	}
	
	/**
	 * Walks from the end of the list and stops once the running total reaches maxBall, so the last
	 * gift taken may go over it. With currBall 3, maxBall 10 and amounts 4, 2, 5 from the end, the
	 * totals reach 7, 9 and then 14, so it stops after three. Their numbers are sent
	 * comma-separated, such as 12,9,4.
	 */
	private void receiveGiftBallBatch() {
		ballBatchReceiveList = new ArrayList<SERVER_DATA>();
		String delimeter = "";
		String giftNoStr = "";
		int totalAmount = 0;
		for(int i = arrayList.size() - 1; i >= 0; i--) {
			SERVER_DATA currData = arrayList.get(i);
			int giftType = currData.getInt("giftType");
			if (giftType == 0) {
				ballBatchReceiveList.add(currData);
				
				int giftno = currData.getInt("giftno");
				giftNoStr = giftNoStr + String.format("%s%d", delimeter, giftno);
				delimeter = ",";
				
				int amount = currData.getInt("amount");
				totalAmount += amount;
				
				if (currBall + totalAmount >= maxBall) {
					break;
				}
			}
		}
		
		// The flag sends the shared reply to the batch branch of setReceiveResult, which reads
		// ballBatchReceiveList.
		ballBatchReceive = true;
		queryTimelineReceiveGift.Query(giftNoStr);
	}
	
	/**
	 * Copies the fetched club's emblem and text fields into globalApplication.clubCreate and takes
	 * uniform colours from the current game data. The gift number is stored as giftId before the
	 * emblem editor starts.
	 */
	private void showClubInfoChange(SERVER_DATA serverData) {
		ActivityGameScreen activity = (ActivityGameScreen) GiftListViewAdapter.this.activity;
		GameData gameData = activity.gameData;
		
		globalApplication.activityWillBeChanged = true;
		globalApplication.isClubEditing = true;
		
		globalApplication.clubCreate.emblem1 = serverData.getInt( "emblem1" );
		globalApplication.clubCreate.emblem2 = serverData.getInt( "emblem2" );
		globalApplication.clubCreate.emblem3 = serverData.getInt( "emblem3" );
		globalApplication.clubCreate.emblem1Color = serverData.getInt( "emblem1Color" );
  		globalApplication.clubCreate.emblem2Color = serverData.getInt( "emblem2Color" );
		globalApplication.clubCreate.emblem3Color = serverData.getInt( "emblem3Color" );
		
		globalApplication.clubCreate.uniformHomeColor = gameData.uniformHomeColor;
		globalApplication.clubCreate.uniformAwayColor = gameData.uniformAwayColor;
		globalApplication.clubCreate.uniformThirdColor = gameData.uniformThirdColor;
		
		globalApplication.clubCreate.clubName		= serverData.getString( "clubName" );
		globalApplication.clubCreate.clubInitial 	= serverData.getString( "clubInitial" );
		globalApplication.clubCreate.clubHometown	= serverData.getString( "clubHometown" );
		globalApplication.clubCreate.homeArena		= serverData.getString( "homeArena" );
		globalApplication.clubCreate.coachName		= serverData.getString( "coachName" );
		
		globalApplication.clubCreate.country		= serverData.getString( "country" );
		globalApplication.clubCreate.coachBirthday	= serverData.getString( "coachBirthday" );
		globalApplication.clubCreate.regdt			= serverData.getLong( "regdt" );
		
		globalApplication.clubCreate.giftId = selectedServerData.getInt("giftno");
		
		Intent intent = new Intent(activity, ActivityClubEditorEmblem.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Runs every second from progressTimerTask. Positions at or past the list end are skipped;
	 * recycled views can still hold these after a removal.
	 */
	private void updateTimerView() {
		long upgradeNowdt = System.currentTimeMillis();
		
		boolean needUpdate = false;
		
		// An expired gift is removed from the data directly, without the animation, and the list
		// is told at once. The loop stops there, because positions kept for other views point at
		// shifted rows until the redraw rebinds them.
		for(Map.Entry<TextView, Integer> iter : timerTextViewMap.entrySet()) {
			TextView textView = iter.getKey();
			int position = iter.getValue();
			
			if (position < arrayList.size()) {
				SERVER_DATA currData = arrayList.get(position);
				
				long regdt = currData.getLong("regdt");
				long receiveddt = currData.getLong("receiveddt");
				int leftSeconds = Math.max(0, (int) ((currData.getLong("expiredt") - upgradeNowdt) / 1000));
				
				if (leftSeconds <= 0) {
					// remove
					arrayList.remove(currData);
					needUpdate = true;
					notifyDataSetChanged();
					break;
				}else {
					// Same day and HH:mm:ss rule as in customSetting.
					if (leftSeconds / 3600 > 24) {
						int days = (leftSeconds / 3600 / 24);
						String remainStr = resources.getString(R.string.str_days_Left);
						remainStr = remainStr.replace("\u24a9", Integer.toString(days));
						textView.setText(remainStr);
					}else{
						String remainStr = UtilityString.remainTimeStringFormat("HH:mm:ss", leftSeconds);
						remainStr = String.format("%s %s", remainStr, resources.getString(R.string.str_Left));
						textView.setText(remainStr);
					}
				}
			}
		}
		
		// This local flag shadows the field of the same name and only marks an expiry, after which
		// the list is redrawn once more 200 ms later.
		if (needUpdate) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					GiftListViewAdapter.this.notifyDataSetChanged();
				}	
			}, 200);
		}
	}

	// Slide the row out before removing it
	private void removeItem(final int position) {
		// Taps and the whole list stay blocked until the animation ends. The row view's child
		// index is position minus the first visible position (position 7 with first visible 5
		// gives child 2), so the row must be on screen.
		enableButton = false;
		final int visiblePosition = listView.getFirstVisiblePosition();
		final View removeView = listView.getChildAt(position - visiblePosition);

		DisplayMetrics metrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		long duration = 300;

		listView.setEnabled(false);
		
		final ViewPropertyAnimator animator = removeView.animate();
		// The row fades out while moving one screen width right over 300 ms.
		animator.setDuration(duration).alpha(0.0f).translationX(metrics.widthPixels).start();
		animator.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}
	
			@Override
			public void onAnimationEnd(Animator animation) {
				listView.setEnabled(true);
				// Removes the record in selectedServerData rather than the item at position, so
				// both must refer to the same row.
				remove(selectedServerData);
				
				// The view is reset because the ListView reuses it for another row.
				removeView.setAlpha(1.0f);
				removeView.setTranslationX(0.0f);
				
				// Taps return 200 ms after the removal, and a pending ball update then redraws
				// every row once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// motion end
						enableButton = true;
						if (needUpdate) {
							needUpdate = false;
							notifyDataSetChanged();	
						}
					}
				}, 200);	
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
						
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}
}
