/*
 * Binds a list of transfer-market auction rows to an animated expandable list and handles the bids
 * made from those rows. The constructor stores the auction window (startdt, enddt), pairs each
 * group with its "bidders" child list and starts a repeating one-second task that moves every
 * row's progress bar by elapsed time; stopProgress ends that task. getGroupView draws one of three
 * layouts (open auction, blind auction, results) from bidStatus and wires click listeners that
 * read back the view tags it sets. Open bids go through a bidding dialog whose callback refreshes
 * the parent page. Blind bids take two clicks, a confirmation and an encrypted request whose
 * response updates the row in place.
 */
package com.cytanor.adapter.array_list_view;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.AES256Cipher;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.SettingDataManager;
import com.cytanor.common.ToastAnalytics;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityCytaNor;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.model.LocalNoti;
import com.cytanor.model.Player;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasic;
import com.cytanor.popup.DialogFragmentMarketBidding;
import com.cytanor.popup.DialogFragmentPlayerOverview;
import com.cytanor.uibase.AnimatedExpandableListView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Groups are auction rows from arrayGroupList; each group's children come from arrayChildList at
 * the same index, and ids are plain positions.
 */
public class TransferMarketListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	
	/**
	 * Receives the group position when a row is tapped outside blind-bid mode; the adapter calls
	 * it only when a callback has been set.
	 */
	public interface OnClickGroupCallback
	{
		void onClickGroup(int groupPosition);
	}

	
	
	// Declaration Variables
	private DialogFragmentPlayerOverview dialogFragment;
	/**
	 * Holds one "bidders" list per group, in the same order as arrayGroupList; an entry may be
	 * null when the row data has no bidders, and getChild allows for that.
	 */
	ArrayList<ArrayList<SERVER_DATA>> arrayChildList;
	private OnClickGroupCallback onClickGroupCallback;
	private LayoutInflater inflater;
	ArrayList<SERVER_DATA> arrayGroupList;
	FragmentActivity activity;
	Resources resources;
	GlobalApplication globalApplication;
	AuctionType auctionType;
	KProgressHUD hud;
	/**
	 * Maps each progress bar inflated for an open-auction row to its group position. Weak keys let
	 * entries go once a bar is no longer referenced, and progressTimerTask goes over the key set
	 * and ignores the stored positions.
	 */
	private WeakHashMap<ProgressBar, Integer> progressMap = new WeakHashMap<ProgressBar, Integer>();
	private Handler progressHandler = new Handler();
	private FragmentBaseServerData parentFrag;
	private Intent notificationIntent;
	/**
	 * The row acted on last; it is shared between a click handler and the asynchronous callback
	 * that finishes the same action, so a later click on another row replaces it.
	 */
	private SERVER_DATA selectedServerData;
	/**
	 * Gold fee of the last open-bid attempt, set in onClickBid and read again in onBiddingCallback
	 * for the analytics trace.
	 */
	private int bidFeeGold;
	/**
	 * Epoch milliseconds bounding the auction window; every progress bar and the notification time
	 * derive from these two values.
	 */
	long startdt, enddt;
	boolean isBlindBid;
	
	/**
	 * Values compared against each row's bidStatus; the drawing code and both bid handlers branch
	 * on them.
	 */
	public final int AUCTION_BEFORE_BID = 0;
	public final int AUCTION_BIDDING = 1;
	public final int AUCTION_BID_FAIL = 2;
	public final int AUCTION_FINAL_SUCESS = 3;
	public final int AUCTION_FINAL_FAIL = 4;
	
	/**
	 * Selects the layout: TYPE_AUCTION_LIST shows open or blind bidding, TYPE_AUCTION_RESULT shows
	 * the outcome box.
	 */
	public enum AuctionType
	{
		TYPE_AUCTION_LIST,
		TYPE_AUCTION_RESULT;
	}
	
	/**
	 * Last confirmed blind bid in millions, kept so the response callback can store the full
	 * amount in the row after the request returns.
	 */
	int inputMoney;


	// Constructor
	public TransferMarketListViewAdapter(FragmentActivity activity, FragmentBaseServerData parentFrag, ArrayList<SERVER_DATA> groupList, long startdt, long enddt, boolean isBlindBid, AuctionType auctionType) {
		
		// If the application context cannot be read the exception is printed and globalApplication
		// stays null; construction continues either way.
		try {
			globalApplication = GlobalApplication.getGlobalApplicationContext();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.parentFrag = parentFrag;
		this.arrayGroupList = groupList;
		this.resources = activity.getResources();
		this.startdt = startdt;
		this.enddt = enddt;
		this.isBlindBid = isBlindBid;
		this.auctionType = auctionType;
		
		// 로컬 알람 설정
		this.notificationIntent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
		this.notificationIntent.addCategory("android.intent.category.DEFAULT");

		//Progress Spinner
		hud = KProgressHUD.create(activity)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.6f);
		
		//Child : 비딩선수 리스트 : 서버에 따라 Bidders 줌
		this.arrayChildList = new ArrayList<ArrayList<SERVER_DATA>>();

		// Copies each group's "bidders" list into arrayChildList at the same index, so getChild
		// can look children up by group position.
		int i=0;
		for ( i=0; i<groupList.size(); i++ ) {
			SERVER_DATA groupData = groupList.get(i);
			ArrayList<SERVER_DATA> childList = groupData.mapDataArraySub.get("bidders");
			this.arrayChildList.add(childList);
			
			// 입찰 중인 선수들에 대해 로컬 알람 설정
			if( groupData.getInt("bidStatus") == AUCTION_BIDDING && !this.isBlindBid) {
				// Called again for each group that is bidding; updateLocalNotification first
				// checks whether the alarm already exists, so several bidding groups still
				// schedule one alarm.
				updateLocalNotification();
			}
		}

		// Starts the once-per-second progress refresh; it reposts itself until stopProgress.
		this.progressHandler.post(progressTimerTask);
	}

	/**
	 * Ends the progress refresh. The page calls it when it replaces this adapter or loses its view.
	 */
	public void stopProgress() {
		// Removes any pending repost of progressTimerTask; without this call the handler keeps
		// running the task each second.
		progressHandler.removeCallbacks(progressTimerTask);
	}

    public void setOnClickGroupCallback(OnClickGroupCallback callback)
	{
		this.onClickGroupCallback = callback;
	}

	@Override
	public SERVER_DATA getGroup(int groupPosition) {
		return this.arrayGroupList.get(groupPosition);
	}
	
	public int getGroupCount() {
		return this.arrayGroupList.size();
	}

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

	/**
	 * Caches the row's child views; several fields apply only to one layout mode but are looked up
	 * for every row.
	 */
	private class ViewHolderGroup {
		
		//	1. 공통
		public TextView playerName, mainPosition, bidPrice, maxBalance, firstBidPrice;
		public ImageView costPic, stampPic, emblemPic, myEmblemPic, playerPic;
		public RelativeLayout playerPicClick, statusFinalBid, finalBox, resultBox, blindPressed;
		
		// 2. 시세조회일 때
		public TextView textStatus;		
		public ProgressBar progressBar;
		
		// 3. 시세조회결과일 때
		public TextView blindBidPrice, bidResult;
		
		// 4. 입찰일 때
		public TextView textFirstBid;
		public EditText finalEditBox;
	}
	
	/**
	 * Holds the twelve emblem slots and their rank labels of the child row, indexed 0 to 11.
	 */
	private class ViewHolderChild {
		
		public ImageView[] emblemPic = new ImageView[12];
		public TextView[] gradeText = new TextView[12];
	}
	
	/**
	 * Builds or reuses a row, then sets every visual part from the row data, because a reused row
	 * keeps whatever the previous row left in it.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		View v = null;

		ViewHolderGroup viewHolder;
		if ( convertView == null || (convertView != null && !( convertView.getTag() instanceof AchievementCategoryListViewAdapter.ViewHolder )) ) {

			v = inflater.inflate(R.layout.custom_list_item_auction_player, parent, false);

			viewHolder = new ViewHolderGroup();
			
			viewHolder.playerName = (TextView)v.findViewById(R.id.playerName);
			viewHolder.mainPosition = (TextView)v.findViewById(R.id.mainPosition);
			viewHolder.bidPrice = (TextView)v.findViewById(R.id.skillOverall);
			viewHolder.costPic = (ImageView)v.findViewById(R.id.cost);
			viewHolder.stampPic = (ImageView)v.findViewById(R.id.stampPic);
			viewHolder.playerPic = (ImageView)v.findViewById(R.id.playerPic);
			viewHolder.playerPicClick = (RelativeLayout)v.findViewById(R.id.playerPicClick);
			viewHolder.textStatus = (TextView)v.findViewById(R.id.textBid);			
			viewHolder.progressBar = (ProgressBar)v.findViewById(R.id.progressBar);
			viewHolder.resultBox = (RelativeLayout)v.findViewById(R.id.result_box);
			viewHolder.emblemPic = (ImageView)v.findViewById(R.id.emblemPic);
			viewHolder.blindBidPrice = (TextView)v.findViewById(R.id.bidPrice);
			viewHolder.bidResult = (TextView)v.findViewById(R.id.bidResult);			
			viewHolder.finalBox = (RelativeLayout)v.findViewById(R.id.final_box);
			viewHolder.finalEditBox = (EditText)v.findViewById(R.id.inputMoney);			
			viewHolder.myEmblemPic = (ImageView)v.findViewById(R.id.emblemMyPic);
			viewHolder.textFirstBid = (TextView)v.findViewById(R.id.textFirstBid);
			viewHolder.firstBidPrice = (TextView)v.findViewById(R.id.firstBidPrice);
			viewHolder.maxBalance = (TextView)v.findViewById(R.id.maxBalance);
			viewHolder.statusFinalBid = (RelativeLayout)v.findViewById(R.id.statusFinalBid);
			viewHolder.blindPressed = (RelativeLayout)v.findViewById(R.id.blindPressed);
			
			// Only open-auction rows register their bar with the timer; result rows keep the
			// progress set below.
			if ( this.auctionType == AuctionType.TYPE_AUCTION_LIST )
				progressMap.put(viewHolder.progressBar, groupPosition);
			
			// The row's tag is the holder; the row click listener and the reuse branch both cast
			// it back.
			v.setTag(viewHolder);
		}
		else {
			v = convertView;
			viewHolder = (ViewHolderGroup)v.getTag();
		}
		
		// The three tags set below carry state to the shared listeners: the position for the
		// detail and blind-bid buttons, the row data itself for the open-bid button.
		final SERVER_DATA currentData = getGroup(groupPosition);
		
		// 상세 정보 보기
		viewHolder.playerPicClick.setTag(groupPosition);
		viewHolder.playerPicClick.setOnClickListener(onClickShowDetailPlayer);
		
		// 입찰 클릭
		viewHolder.textStatus.setTag(currentData);

		if ( this.auctionType == AuctionType.TYPE_AUCTION_LIST )
			viewHolder.textStatus.setOnClickListener(onClickBid);
		
		viewHolder.statusFinalBid.setTag(groupPosition);
		viewHolder.statusFinalBid.setOnClickListener(onClickSecondBid);

		// In blind mode a row tap only dismisses the keyboard and clears focus from the amount
		// field; in other modes it reports the position to onClickGroupCallback.
		v.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {

				ViewHolderGroup viewHolder = (ViewHolderGroup)v.getTag();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if ( isBlindBid ) {
					
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					viewHolder.finalEditBox.clearFocus();
				}
				else {
					if (onClickGroupCallback != null) {
						onClickGroupCallback.onClickGroup(groupPosition);
					}
				}
			}
		});
		
		//	1. 공통 뷰
		
		//  1-1. 선수 이름
		viewHolder.playerName.setText(currentData.getString("playerName"));

		//  1-2. 선수 포지션		
		int mainPosition = currentData.getInt("mainPosition");
        viewHolder.mainPosition.setText(UtilityCytaNor.getPositionString(this.resources,mainPosition));
        viewHolder.mainPosition.setBackgroundResource(UtilityCytaNor.getPositionBackgroundResID(mainPosition));
				//	1-3. cost
        //  Info  : 선수 등급 이미지 Update
        viewHolder.costPic.setImageResource(UtilityCytaNor.getCostResId(currentData.getInt("cost")));

        //  1-4. 선수 얼굴 이미지
		new PlayerImage(activity, viewHolder.playerPic, currentData.getString("playerPic"), Define.PLAYER_FACE_CROP_RECT);

		//  1-5. 입찰 상태 여부 우측 상단 스템프
		int bidStatus = currentData.getInt("bidStatus"); 
		// Amounts from the server are in whole units, while the edit box and labels use millions;
		// minMoney drops the remainder, so a bidPrice of 12,500,000 gives 12.
		long blindPrice = currentData.getLong("blindPrice");
		int minMoney = (int)( currentData.getLong("bidPrice") / 1000000 );
		
		//	1-6. 바잉 금액 검정 숫자로 출력
		viewHolder.bidPrice.setText(UtilityString.getShortNumberFormat(currentData.getLong("bidPrice")));
		
		// The stamp shows for a bid in progress, or in blind mode once this club has stored a
		// blindPrice; it is cleared otherwise so a reused row does not keep an old stamp.
		if ( bidStatus == AUCTION_BIDDING || (isBlindBid && blindPrice > 0) ) {
			viewHolder.stampPic.setImageResource(R.drawable.zzim);
		}
		else if ( bidStatus == AUCTION_BID_FAIL ) {
			viewHolder.stampPic.setImageResource(R.drawable.zzim_fail);
		}
		else {
			viewHolder.stampPic.setImageDrawable(null);
		}
		

		// 1-7. 뷰 분리
		if ( this.auctionType == AuctionType.TYPE_AUCTION_LIST && !isBlindBid )
		{
			// Open auction: neither the blind input box nor the result box is shown.
			viewHolder.resultBox.setVisibility(View.GONE);
			viewHolder.finalBox.setVisibility(View.GONE);
		}
		else if ( this.auctionType == AuctionType.TYPE_AUCTION_LIST && isBlindBid )
		{
			// Blind auction: the amount box is shown with the player's own club emblem and the
			// first-bid and maximum labels.
			viewHolder.resultBox.setVisibility(View.GONE);
			viewHolder.finalBox.setVisibility(View.VISIBLE);
			
			ActivityGameScreen activityGame = (ActivityGameScreen)activity;
			
			// 로그인 한 구단의 엠블럼
			Drawable myEmblem = UtilityImage.GetEmblemImage(activityGame.getBaseContext(), activityGame.gameData.emblem1, activityGame.gameData.emblem2, activityGame.gameData.emblem3, 
					activityGame.gameData.emblem1Color, activityGame.gameData.emblem2Color, activityGame.gameData.emblem3Color);
			viewHolder.myEmblemPic.setImageDrawable(myEmblem);
			
			// XXXM 최초 입찰금액 표시
			String textFirstBid = String.format("%s :", this.resources.getString(R.string.str_First_bid));
			viewHolder.textFirstBid.setText(textFirstBid);
			int firstBidMoney = (int)( currentData.getLong("bidPriceFirst") / 1000000 );
			// The maximum adds the first bid back to the current balance, since that bid counts
			// toward a new one: a balance of 40,000,000 and a first bid of 10,000,000 give 50.
			int maxMoney = (int)( activityGame.gameData.getMoney() / 1000000 ) + firstBidMoney;
			String textFirstBidMoney = String.format("%d M", firstBidMoney);
			String textMaxMoney = String.format("(%s %s M)", this.resources.getString(R.string.str_MAX),  
					UtilityString.getNumberFormat(maxMoney));

			viewHolder.firstBidPrice.setText(textFirstBidMoney);
			viewHolder.maxBalance.setText(textMaxMoney);
			
			
			// EditText 입력 값 체크를 위한 필터
			viewHolder.finalEditBox.setFilters( new InputFilter[]{ new CustomRangeInputFilter(0, maxMoney) } );
			
			// 입찰 기록이 없거나 입찰 클릭 클릭한 선수
			boolean isBidPressed = ( currentData.getInt("blindBidPressed") == 1 ? true : false ); 
			// Three states: nothing bid and button not pressed shows the prefilled amount minMoney
			// + 1 (13 for a 12.5M price); pressed without a price enables the input; a stored
			// blindPrice locks the input and shows that price in millions.
			if ( blindPrice == 0 && !isBidPressed ) {
								
				viewHolder.blindPressed.setVisibility(View.INVISIBLE);
				
				// 최초 입찰금액 입력
				viewHolder.statusFinalBid.setBackgroundResource(R.drawable.rect_42b4b4_r3);

				viewHolder.finalEditBox.setText(Integer.toString(minMoney + 1));
			}
			else {
									
				viewHolder.blindPressed.setVisibility(View.VISIBLE);
				
				if ( blindPrice == 0 ) {
					
					viewHolder.maxBalance.setVisibility(View.VISIBLE);
					
					// 입찰 버튼 활성화
					viewHolder.statusFinalBid.setBackgroundResource(R.drawable.rect_42b4b4_r3);
					viewHolder.statusFinalBid.setClickable(true);
					viewHolder.finalEditBox.setClickable(true);
					viewHolder.finalEditBox.setEnabled(true);
					
				}
				else {
										
					viewHolder.maxBalance.setVisibility(View.INVISIBLE);
					
					// 이미 입찰 정보가 있으면
					// 비활성화 처리					
					viewHolder.statusFinalBid.setBackgroundResource(R.drawable.rect_b4b4b4_r3);
					viewHolder.statusFinalBid.setClickable(false);
					viewHolder.finalEditBox.setClickable(false);
					viewHolder.finalEditBox.setEnabled(false);
					// A stored blindPrice of 15,000,000 shows as 15; the field and button are
					// disabled so a second blind bid cannot be entered here.
					viewHolder.finalEditBox.setText(Integer.toString((int)(blindPrice / 1000000)));
				}				
			}
		}
		else if ( this.auctionType == AuctionType.TYPE_AUCTION_RESULT )
		{
			// Result mode: the result box shows the blind price, the emblem of whoever holds the
			// row and a message chosen from bidStatus.
			viewHolder.resultBox.setVisibility(View.VISIBLE);
			viewHolder.finalBox.setVisibility(View.GONE);
			
			// 블라인드 결과			
			viewHolder.blindBidPrice.setText(UtilityString.getShortNumberFormat(blindPrice));
			

			if ( bidStatus == AUCTION_BEFORE_BID ) {
				
				viewHolder.emblemPic.setImageResource(R.drawable.club_null);
				viewHolder.bidResult.setVisibility(View.INVISIBLE);
				viewHolder.blindBidPrice.setTextColor(0xff000000);
			}
			else if ( bidStatus == AUCTION_FINAL_SUCESS ) {
				
				ActivityGameScreen activityGame = (ActivityGameScreen)activity;
				Drawable myEmblem = UtilityImage.GetEmblemImage(activityGame.getBaseContext(), activityGame.gameData.emblem1, activityGame.gameData.emblem2, activityGame.gameData.emblem3, 
						activityGame.gameData.emblem1Color, activityGame.gameData.emblem2Color, activityGame.gameData.emblem3Color);
				viewHolder.emblemPic.setImageDrawable(myEmblem);
				viewHolder.bidResult.setVisibility(View.VISIBLE);
				viewHolder.bidResult.setText(R.string.str_Congratulations__He_joins_your_club);
				viewHolder.blindBidPrice.setTextColor(0xff000000);
			}
			else {
				
				// Any status besides before-bid and won counts as outbid: the first entry of the
				// row's "bidders" list supplies the emblem, or a placeholder when the list is null
				// or empty, and the price turns red.
				ArrayList<SERVER_DATA> clubList = currentData.mapDataArraySub.get("bidders");
				if ( clubList == null || clubList.size() == 0 ) {
					viewHolder.emblemPic.setImageResource(R.drawable.club_null);
				}
				else {			// 경매 마감 후 선수 엠블럼 변경
					SERVER_DATA clubData = clubList.get(0);
					Drawable emblemPic = UtilityImage.GetEmblemImage(this.activity, clubData.getInt("emblem1"), clubData.getInt("emblem2"), clubData.getInt("emblem3"), 
							clubData.getInt("emblem1Color"), clubData.getInt("emblem2Color"), clubData.getInt("emblem3Color"));
					viewHolder.emblemPic.setImageDrawable(emblemPic);
				}			
				viewHolder.bidResult.setVisibility(View.VISIBLE);
				viewHolder.bidResult.setText(R.string.str_You_were_outbid);
				viewHolder.blindBidPrice.setTextColor(0xffff7070);
			}
		}

		//  1-8. 종료된 선수는 프로그레스 0으로.
		if ( bidStatus == AUCTION_BEFORE_BID && this.auctionType == AuctionType.TYPE_AUCTION_RESULT ) {
			// A not-bid row in result mode is shown as closed with an empty bar; the same status
			// in list mode takes the next branch instead.
			viewHolder.progressBar.setProgressDrawable( UtilityAndroid.getDrawable(this.activity, R.drawable.progress_auction_result));
			viewHolder.progressBar.setProgress(0);				
			viewHolder.textStatus.setTextColor(0xff9b9b9b);
			viewHolder.textStatus.setText(R.string.str_BidResult_Closing);
		}
		else if( bidStatus == AUCTION_BEFORE_BID || bidStatus == AUCTION_BID_FAIL ) {	//입찰 전이거나 상위에 의해 패찰
			viewHolder.progressBar.setProgressDrawable( UtilityAndroid.getDrawable(this.activity, R.drawable.progress_auction_bid));
			viewHolder.textStatus.setTextColor(0xff000000);
			viewHolder.textStatus.setText(R.string.str_Bid);
		}
		else if( bidStatus == AUCTION_BIDDING ) {	//입찰중
			viewHolder.progressBar.setProgressDrawable( UtilityAndroid.getDrawable(this.activity, R.drawable.progress_auction_bidding));
			viewHolder.textStatus.setTextColor(0xff000000);
			if ( isBlindBid ) {
				viewHolder.textStatus.setText(R.string.str_BidFinal);
			}
			else {
				viewHolder.textStatus.setText(R.string.str_Bidding);
			}
		}
		else if( bidStatus == AUCTION_FINAL_SUCESS ) {	//낙찰
			// Won rows fill the bar to its maximum; ended rows empty it; neither is touched by the
			// time-based update below.
			viewHolder.progressBar.setProgressDrawable( UtilityAndroid.getDrawable(this.activity, R.drawable.progress_auction_result));
			viewHolder.progressBar.setProgress(viewHolder.progressBar.getMax());
			viewHolder.textStatus.setTextColor(0xffffffff);
			viewHolder.textStatus.setText(R.string.str_BidWon);
		}
		else if( bidStatus == AUCTION_FINAL_FAIL ) {	//입찰 종료
			viewHolder.progressBar.setProgressDrawable( UtilityAndroid.getDrawable(this.activity, R.drawable.progress_auction_result));
			viewHolder.progressBar.setProgress(0);
			viewHolder.textStatus.setTextColor(0xff9b9b9b);
			viewHolder.textStatus.setText(R.string.str_BidEnded);
		}

		// Rows still open get progress from elapsed time: with max 100 and a ten-minute window
		// (600,000 ms), 150,000 ms elapsed gives 100*150,000/600,000 = 25, and Math.min holds it
		// at 100 after the end. The product is computed as a long because elapsed time is long.
		if (bidStatus == AUCTION_BEFORE_BID ||  bidStatus == AUCTION_BID_FAIL || bidStatus == AUCTION_BIDDING ) {
			long duration = enddt - startdt;
			long elpasedTime = System.currentTimeMillis() - startdt;
			int max = viewHolder.progressBar.getMax();

			int progress = (int)Math.min(max, max*elpasedTime/duration);
			viewHolder.progressBar.setProgress(progress);
		}
		
		// Enables the blind-bid button only while the typed amount is at least minMoney, the
		// truncated price in millions.
		viewHolder.finalEditBox.addTextChangedListener(new TextChangedListener<View>(viewHolder.statusFinalBid, minMoney) {
			@Override
			public void onTextChanged(View target, Editable s ) {
				onBiddingTextChange(target, s, this.minValue);
			}
		});

		return v;
	}

	/**
	 * Adapts TextWatcher to a single callback that receives a fixed target view and minimum; only
	 * afterTextChanged triggers it, the other two methods do nothing.
	 */
	public abstract class TextChangedListener<T> implements TextWatcher {
		private T target;
		protected int minValue;

		public TextChangedListener(T target, int min) {
			this.target = target;
			this.minValue = min;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after the edit has been applied, so the Editable holds the complete new text.
			this.onTextChanged(target, s);
		}

		public abstract void onTextChanged(T target, Editable s);
	}

	/**
	 * InputFilter that checks if the input falls between the given range
	 *
	 */
	private class CustomRangeInputFilter implements InputFilter {
		private int minValue;
		private int maxValue;

		public CustomRangeInputFilter(int minVal, int maxVal) {
			this.minValue = minVal;
			this.maxValue = maxVal;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
			try {
				// Removes the replaced span from the current text, then inserts the new characters
				// at dStart: with "12", dStart = dEnd = 2 and source "3" the candidate is "123",
				// rejected when the maximum is 50.
				String newVal = dest.toString().substring(0, dStart) + dest.toString().substring(dEnd, dest.toString().length());
				double input = Double.parseDouble(newVal.substring(0, dStart) + source.toString() + newVal.substring(dStart, newVal.length()));
				if (isInRange(minValue, maxValue, input))
					return null;
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
			// Returning "" drops the inserted characters; when parsing fails, for example on an
			// empty candidate after a deletion, "" still lets the deletion go through, since a
			// deletion inserts nothing.
			return "";
		}

		/**
		 * 범위 체크..
		 */
		private boolean isInRange(double a, double b, double c) {
			// Inclusive test that accepts the bounds in either order, so (0, 50) and (50, 0) cover
			// the same range.
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}
	}

	@Override
	public SERVER_DATA getChild(int groupPosition, int childPosition) {

		// Returns null for a group without a bidders list or a position past its end, which
		// getRealChildView draws as an empty emblem slot.
		return this.arrayChildList.get(groupPosition) == null ? null :
				( childPosition >= this.arrayChildList.get(groupPosition).size() ? null : this.arrayChildList.get(groupPosition).get(childPosition));

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Draws one child row with twelve emblem slots filled from the group's bidders in order;
	 * missing bidders show the placeholder emblem.
	 */
	@Override
	public View getRealChildView(int groupPosition, int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {

		View v = null;

		ViewHolderChild viewHolder;
		if ( convertView == null || (convertView != null && !( convertView.getTag() instanceof ViewHolderChild )) ) {

			v = inflater.inflate(R.layout.custom_list_item_auction_player_child, parent, false);

			viewHolder = new ViewHolderChild();

			//XML ID를 이용하여 배열 생성
			for (int i = 0; i < 12; i++) {

				// Views are found by resource name, emblemPic1..emblemPic12 and
				// textGrade1..textGrade12, so the layout must define all twenty-four ids.
				int resID = resources.getIdentifier(String.format("emblemPic%d", i+1), "id", activity.getPackageName());
				viewHolder.emblemPic[i] = (ImageView)v.findViewById(resID);

				resID = resources.getIdentifier(String.format("textGrade%d", i+1), "id", activity.getPackageName());
				viewHolder.gradeText[i] = (TextView)v.findViewById(resID);
			}

			v.setTag(viewHolder);
		}
		else {
			v = convertView;
			viewHolder = (ViewHolderChild)v.getTag();
		}

		SERVER_DATA currentData;
		Drawable emblemPic;

		for (int i = 0; i < 12; i++) {

			currentData = getChild(groupPosition, i);

			if( currentData == null ) {
				viewHolder.emblemPic[i].setImageResource(R.drawable.club_null);
			}
			else {
				emblemPic = UtilityImage.GetEmblemImage(this.activity, currentData.getInt("emblem1"), currentData.getInt("emblem2"), currentData.getInt("emblem3"),
						currentData.getInt("emblem1Color"), currentData.getInt("emblem2Color"), currentData.getInt("emblem3Color"));
				viewHolder.emblemPic[i].setImageDrawable(emblemPic);
			}

			// Labels 1 to 3 keep the layout's text; from the fourth slot the rank string has its
			// placeholder character replaced by the rank, so index 3 shows 4.
			if ( i > 2 ) {

				String strGrade = resources.getString(R.string.str_Nth).replace("\u24a9", Integer.toString(i+1));
				viewHolder.gradeText[i].setText(strGrade);
			}
		}

		return v;
	}

	/**
	 * Open-auction rows have one child row and all other modes have none; the later branches all
	 * give 0 as well.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {

		int count = 0;
		if ( this.auctionType == AuctionType.TYPE_AUCTION_LIST )
			count = 1;
		else if ( this.auctionType == AuctionType.TYPE_AUCTION_RESULT )
			count = 0;
		else if ( isBlindBid )
			count = 0;
		else if ( this.arrayChildList == null )
			count = 0;
		else
			count = 0;
		
		return count;
	}

	/**
	 * Ids are the positions themselves, as returned by getGroupId and getChildId.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Opens the player overview dialog for the row whose position is in the clicked view's tag,
	 * after removing any fragment already tagged "dialog".
	 */
	private View.OnClickListener onClickShowDetailPlayer = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			GlobalApplication.playEffect(1);
			try {

				int position = (int)v.getTag();
				selectedServerData = getGroup(position);

				FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
				Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");

				if (prev != null) {
					ft.remove(prev);
				}

				ft.addToBackStack(null);

				// 선수 상세 페이지는 선수 정보가 있어야한다.
				Player player = new Player();
				// The overview dialog needs a Player filled from the row data, not only the player
				// number.
				player.setInfo(selectedServerData);
				dialogFragment = DialogFragmentPlayerOverview.newInstance(player, selectedServerData.getInt("playerMasterno"), true);

				dialogFragment.show(ft, "dialog");
			}
			catch(Exception e) {

			}
		}
	};

	/**
	 * Click the bid button next to the player data
	 */
	private View.OnClickListener onClickBid = new View.OnClickListener()
	{
		// Open-bid flow: checks the gold fee and the balance, then opens the bidding dialog; blind
		// mode returns at once because its button uses onClickSecondBid.
		public void onClick(View v)
		{
			if ( isBlindBid ) return;	// 블라인드 입찰은 여기서 처리하지 않는다.
			
			final SERVER_DATA currentData = (SERVER_DATA)v.getTag();
			ActivityGameScreen activityGame = (ActivityGameScreen)activity;

			bidFeeGold = currentData.getInt("bidFeeGold");
			// 경매장 비딩 시 : 입찰 등록비 추가. 팝업에는 입찰 금액과 등록비가 같이 표시
			if ( bidFeeGold > 0 && activityGame.gameData.getGold() < bidFeeGold )
			{
				// "보유하신 ⑩가 부족합니다."
				String strNeedGold = resources.getString(R.string.str_Insufficient_Gold);
				// The fee amount replaces the placeholder character in the message before it is
				// turned into text with the gold image.
				strNeedGold = strNeedGold.replace("\u24a9", Integer.toString(bidFeeGold));
				DialogFragmentBasic.showBasicAlertMessage(activity, UtilityImage.getMoneyGoldImageText(activity, strNeedGold));
				return;
			}
			
			int minMoney =  ( int ) ( currentData.getLong("bidPrice") / 1000000 );
			
			// The balance must cover one million above the truncated price: minMoney 12 needs at
			// least 13,000,000.
			if ( activityGame.gameData.getMoney() < (minMoney + 1) * 1E06 )
			{
				DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Insufficient_balance));
				return;
			}
			
			GlobalApplication.playEffect(1);
			
			int auctionno = currentData.getInt("auctionno");
			
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
            
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // The dialog starts at minMoney + 1 and reports back through onBiddingCallback, which
            // refreshes the list.
            DialogFragmentMarketBidding.newInstance( auctionno, bidFeeGold, minMoney + 1, onBiddingCallback ).show(ft, "dialog");
		}
	};
	
	/**
	 * Blind bid in two clicks: the first marks the row as pressed and opens the input, the second
	 * checks funds, asks for confirmation and sends the bid.
	 */
	private View.OnClickListener onClickSecondBid = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			GlobalApplication.playEffect(1);
			int position = (int)v.getTag();

			// The amount field is found under the nearest enclosing RelativeLayout of the button,
			// not through the holder, because only the button is passed in.
			RelativeLayout rlFinalBox = (RelativeLayout) UtilityAndroid.findParentRelativeLayout(v);
			EditText editText = (EditText) rlFinalBox.findViewById(R.id.inputMoney);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			selectedServerData = getGroup(position);
			boolean isBidPressed = ( selectedServerData.getInt("blindBidPressed") == 1 ? true : false ); 
			
			if ( isBidPressed ) {	// 입찰 버튼 클릭 후

				ActivityGameScreen activityGame = (ActivityGameScreen)activity;
				int minMoney =  ( int ) ( selectedServerData.getLong("bidPrice") / 1000000 );
				int firstBidMoney = ( int ) ( selectedServerData.getLong("bidPriceFirst") / 1000000 );

				// The first bid counts toward the balance here as in maxMoney: balance 3,000,000
				// plus first bid 10,000,000 covers a price of 12,500,000, which needs 13,000,000.
				if ( activityGame.gameData.getMoney() + firstBidMoney * 1E06 < (minMoney + 1) * 1E06 ) {
					
					DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Insufficient_balance));
				}
				else {
					//키패드 접기
					if(imm.isAcceptingText())
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					editText.clearFocus();

					// A zero or negative amount is raised to minMoney + 1 before it is stored in
					// inputMoney.
					int cur_money  = Integer.parseInt(editText.getText().toString());
					if (cur_money <= 0)
					{
						cur_money  = minMoney + 1;
					}
					inputMoney = cur_money; 
					
					// 확인 팝업 띄우기
					// "입찰액을 XXXXXXXM ⑩로 입찰이십니까?"
					String confirmMsg = resources.getString(R.string.str_Bid_Confirm_Message);
					// Bold runs from the placeholder's index over the amount digits plus the two
					// characters of " M": an amount of 13 makes "13 M", four characters.
					int boldStart = confirmMsg.indexOf("\u24a9");
					int boldEnd = Integer.toString(inputMoney).length() + boldStart + 2;
					confirmMsg = confirmMsg.replace("\u24a9", Integer.toString(inputMoney) + " M");

					Spannable spannable = UtilityImage.getMoneyGoldImageText(activity, confirmMsg);
					spannable.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					DialogFragmentBasic.showDecisionAlertMessage(activity, spannable, new DialogFragmentBasic.OnOKClickListener() {
						@Override
						public void onDialogOKClick() {

							try
							{
								int auctionno = selectedServerData.getInt("auctionno");
								// The payload converts millions back to whole units, 13 becoming
								// 13,000,000, and marks the bid as blind.
								String msg = String.format("{\"auctionno\":%d,\"bidPrice\":%d,\"blindYN\":\"Y\"}", auctionno, (long)(inputMoney * 1E06));

								// The JSON is AES-encrypted and then URL-encoded before it goes
								// into the "msg" field beside the stored authKey.
								String result = AES256Cipher.AES_Encode(msg,"AES256_KEY_PLACEHOLDER_32_BYTES!");
								String enc = URLEncoder.encode(result,"UTF-8");

								Bundle bundle = new Bundle();
								bundle.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
								bundle.putString("msg", enc);

								String url = FBMService.getBaseUrl() + "/market/bidding";
								FBMService.request(url, bundle, onFinalBidCallback);
								// The progress spinner stays up until one of the three
								// onFinalBidCallback methods dismisses it.
								hud.show();
							}
							catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, null);
				}
			}
			else {	// 입찰 버튼 클릭 전

				// Marking the row data makes the next click on this button take the submit branch
				// and makes getGroupView draw the row as pressed.
				selectedServerData.mapData.remove("blindBidPressed");
				selectedServerData.mapData.put("blindBidPressed", "1");
				// The pressed overlay is shown directly on the visible row, so no list refresh is
				// needed for this step.
				imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
				View pressedView = rlFinalBox.findViewById(R.id.blindPressed);
				pressedView.setVisibility(View.VISIBLE);
				editText.requestFocus();
			}
		}
	};
	
	/**
	 * Handles the blind-bid response: result code 100 updates money and gold and stores the bid on
	 * the row; any other code shows the server's message.
	 */
	private HttpClient.HttpCallback onFinalBidCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object response) {
			
			String resultMessage = "";

			try {
				JSONObject resultData = ((JSONObject) response).getJSONObject("resultData");
				int resultCode = ((JSONObject) response).getInt("resultCode");

				if(resultCode == 100) {


					ActivityGameScreen activityGame = ( ActivityGameScreen )activity;
					activityGame.setMoneyGold(resultData.getLong("currMoney"), resultData.getInt("currGold"));

					//"정상적으로 입찰되었습니다."
					DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_You_bid));
					
					// Stores the confirmed amount in whole units as a string, then redraws the
					// list so the row shows the stamp and the locked amount.
					selectedServerData.mapData.remove("blindPrice");
					selectedServerData.mapData.put("blindPrice", Long.toString((long)( inputMoney * 1e6)) );
					notifyDataSetChanged();
				}
				else {
					resultMessage = ((JSONObject) response).getString("resultMessage");
					DialogFragmentBasic.showBasicAlertMessage(activity, resultMessage);
				}

			} catch (JSONException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Dismisses the spinner after both success and error paths, including when parsing
			// throws.
			hud.dismiss();
		}

		@Override
		public void onFailure(int statusCode, String resultMsg) {
			
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, resultMsg);
		}

		@Override
		public void onException(Throwable e) {
			
			hud.dismiss();
			DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_Server_Error));
		}
	};
	
	/**
	 * Handles the bidding dialog's result: code 3001 shows the outbid message; any other code
	 * counts as success, schedules the closing alarm and logs the gold fee. The parent page
	 * refreshes in both cases.
	 */
	DialogFragmentMarketBidding.OnBiddingCallback onBiddingCallback = new DialogFragmentMarketBidding.OnBiddingCallback()
	{
		@Override
		public void onBiddingSuccess(int error_code)
		{
			if (error_code == 3001) // 자신의 입찰 금액보다 큰 입찰 발생함
			{
				// 입찰 실패
				// |You were outbid. Please bid again.|
				DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_You_were_outbid__Please_bid_again));
			
			}
			else // 정상입찰
			{
				// 입찰 성공
				DialogFragmentBasic.showBasicAlertMessage(activity, resources.getString(R.string.str_You_bid), null, false);
				updateLocalNotification();
				ToastAnalytics.traceGoldConsumption( "경매입찰", bidFeeGold );
			}

			// 입찰 후 목록 갱신
			parentFrag.onRefresh();
		}
	};
	
	/**
	 * Disables and greys the button while the typed amount is below minValue and enables it
	 * otherwise; empty text counts as 0.
	 */
	private void onBiddingTextChange(View v, Editable s, int minValue)
	{
		int currMoney = 0;
		
		if (s.toString().length() > 0)
			currMoney = Integer.parseInt(s.toString());
		
		if ( currMoney < minValue ) {
			
			v.setClickable(false);
			v.setBackgroundResource(R.drawable.rect_b4b4b4_r3);
		}
		else {
			
			v.setClickable(true);
			v.setBackgroundResource(R.drawable.rect_42b4b4_r3);
		}
	}
	
	/**
	 * Sets every registered bar to the same elapsed-time ratio, since all rows share one auction
	 * window, then reposts itself one second later until stopProgress removes it.
	 */
	private final Runnable progressTimerTask = new Runnable() {
		
		@Override
		public void run() {
			
			long duration = enddt - startdt;
			long elpasedTime = System.currentTimeMillis() - startdt;

			Set<Map.Entry<ProgressBar, Integer>> progresses = progressMap.entrySet();

			for ( Map.Entry<ProgressBar, Integer> entry : progresses ) {

				ProgressBar progressBar = entry.getKey();
				// 지난 시간의 비율
				int max = progressBar.getMax();
				
				// Uses the same ratio as getGroupView, so a bar redrawn by the adapter and one
				// updated here agree.
				int progress = (int)Math.min(max, max*elpasedTime/duration);

				// 프로그레스에 반영한다
				progressBar.setProgress(progress);
			}
			
			
			progressHandler.postDelayed(this, 1000);
		}
	};

	/**
	 * Keeps the closing alarm in step with the "alertNoti" setting: schedules it when the setting
	 * is "Y" and none exists, and cancels an existing one when the setting is off.
	 */
	private void updateLocalNotification() {

		boolean isAlarmOn = (SettingDataManager.getSettingData("alertNoti").equalsIgnoreCase("Y") == true);
		int notiSubType = 3;
		// Both notification methods build the request code from the same arguments, so they check
		// and cancel the same alarm.
		int requestCode = LocalNoti.getRequestCode(0, notiSubType, 0);

		notificationIntent.putExtra("requestCode", requestCode);
		// FLAG_NO_CREATE returns an existing PendingIntent without making one, which tells whether
		// the alarm is already registered.
		boolean isNotiOn = PendingIntent.getBroadcast(activity, requestCode, notificationIntent, PendingIntent.FLAG_NO_CREATE) != null;

		if ( isAlarmOn && !isNotiOn ) {

			// The alarm fires 300,000 ms, five minutes, before enddt; none is scheduled when that
			// moment has already passed.
			long notiTime = enddt - 300000L;	// 마감 5분 전 알람
			if( notiTime > System.currentTimeMillis()) {

				Date fireDate = new Date();
				fireDate.setTime(notiTime);
				LocalNoti.registerScheduleLocalNotifi(activity, notificationIntent, notiSubType, fireDate);
			}
		} else if (!isAlarmOn && isNotiOn) {
			LocalNoti.cancelLocalNoti(activity, notificationIntent, 0, notiSubType, 0);
		}
	}

	/**
	 * Cancels the closing alarm when one is registered under the shared request code, regardless
	 * of the setting.
	 */
	private void cancelLocalNotification() {

		int notiSubType = 3;
		int requestCode = LocalNoti.getRequestCode(0, notiSubType, 0);

		notificationIntent.putExtra("requestCode", requestCode);
		boolean isNotiOn = PendingIntent.getBroadcast(activity, requestCode, notificationIntent,  PendingIntent.FLAG_NO_CREATE) != null;

		if (isNotiOn) {
			LocalNoti.cancelLocalNoti(activity, notificationIntent, 0, notiSubType, 0);
		}
	}
}
