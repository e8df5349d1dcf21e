/*
 * Shows a non-cancelable half-time or full-time dialog with the league, the club names, the score,
 * a stats table and a sponsor banner, and closes it by itself after a timer. onCreate reads the
 * type and creates the stat maps. onCreateView fills the header from GameActivity, starts a circle
 * animation and posts a close runnable with the same duration, then asks the server for a banner
 * URL. Stats arrive through setGameRecordItem, home first and then away; the away call triggers
 * displayGameRecord. That call needs both maps from onCreate and the views from onCreateView to
 * exist already.
 */
package com.cytanor.popup;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.Circle;
import com.cytanor.common.CircleAngleAnimation;
import com.cytanor.network.FBMService;
import com.cytanor.network.HttpClient;

import java.util.HashMap;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogFragmentHalfTime extends DialogFragment {
	private static final String TAG = DialogFragmentHalfTime.class.getName();

    /**
     * Set in onCreate, so it always points at the most recently created instance, not necessarily
     * one that is still showing.
     */
    public static DialogFragmentHalfTime dialogHalfTime;
	/**
	 * Read from the arguments in onCreate; 0 selects the half-time title and any other value the
	 * full-time title.
	 */
	int type;
	private static final int HALF_TIME_TYPE = 0;
	private static final int FULL_TIME_TYPE = 1;

	/**
	 * Keyed by stat name and filled by setGameRecordItem; displayGameRecord and the adapter read
	 * them with unboxing, so every key they read must be present.
	 */
	private HashMap<String, Integer> homeRecordMap;
	private HashMap<String, Integer> awayRecordMap;

	private TextView scoreTextView;
	private ListView statListView;

	private ImageView sponsorImgView;

	
	
	
	/**
	 * The type goes into the arguments bundle rather than a field so that it survives the fragment
	 * being recreated; onCreate reads it back.
	 */
	public static DialogFragmentHalfTime newInstance(int type) {
    	DialogFragmentHalfTime f = new DialogFragmentHalfTime();
        
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHalfTime = this;
        // The style must be set before the dialog is built, which happens after onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);

        type = getArguments().getInt("type");

		// setGameRecordItem must not be called before onCreate has run, because these maps do not
		// exist until here.
		homeRecordMap = new HashMap<String, Integer>();
		awayRecordMap = new HashMap<String, Integer>();
    }
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_halftime, container, false);
		
		// Back presses and outside touches do not close the dialog; only the timed runnable
		// dismisses it.
		setCancelable(false);
		
		TextView titleText = (TextView) v.findViewById(R.id.title);
		
		if(type == 0) {
			titleText.setText(R.string.str_Half_Time);			
		} else {
			titleText.setText(R.string.str_Full_Time);						
		}
		
		TextView compNameText = (TextView) v.findViewById(R.id.compName);
		
		// 이름을 표시한다.
		String compName = GameActivity.getGameActivity().getLeagueName();

		String compDetail = "";

		String compTotal = compName + "  " + compDetail;
		
		compNameText.setText(compTotal);
		
		TextView homeClubText = (TextView) v.findViewById(R.id.homeNameText);
		TextView awayClubText = (TextView) v.findViewById(R.id.awayNameText);
		
		homeClubText.setText(GameActivity.getGameActivity().getHomeClubName());
		awayClubText.setText(GameActivity.getGameActivity().getAwayClubName());
		
		scoreTextView = (TextView) v.findViewById(R.id.scoreText);
		
		Circle circle = (Circle) v.findViewById(R.id.timeCircle);

		// The interval is multiplied by 1000 for the millisecond-based animation and handler, so
		// 15 becomes 15000 ms. Using one value for both keeps the circle reaching 360 degrees just
		// as the dialog closes.
		int duration = GameActivity.getHalfTimeInterval() * 1000;
		
		CircleAngleAnimation animation = new CircleAngleAnimation(circle, 360);
		animation.setDuration(duration);
		circle.startAnimation(animation);
		
		// The Handler binds to the thread running onCreateView, so the close runnable runs on the
		// UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new closeHalfTimeRunnable(), duration);
		
		statListView = (ListView) v.findViewById(R.id.statListView);
		
		GameActivity.setGameRecordFromSimulator(false);

		sponsorImgView = (ImageView) v.findViewById(R.id.sponsorImage);

		requestConnectionSponsor();

		return v;
	}

	/**
	 * If reading the auth key throws, the stack trace is printed and the request is still sent
	 * without that key.
	 */
	private void requestConnectionSponsor() {

		Bundle data = new Bundle();

		try {
			data.putString("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = FBMService.getBaseUrl() + "/club/getSponsorBannerUrl";

		FBMService.request(url, data, mCallback);
	}

	/**
	 * Only resultCode 100 loads a banner; other codes, failures and exceptions leave the image
	 * view as the layout defines it. resultData is read before resultCode, so a response without
	 * resultData ends in the JSONException log whatever its code.
	 */
	private HttpClient.HttpCallback mCallback = new HttpClient.HttpCallback() {

		@Override
		public void onSuccess(Object result) {

			JSONObject response = (JSONObject) result;

			try{

				JSONObject resultData = response.getJSONObject("resultData");

				int resultCode = response.getInt("resultCode");

				switch (resultCode + 0) {
					case 100:
						String sponsorUrlStr	= resultData.getString("bannerUrl");

						// Glide is tied to the hosting activity and loads the URL straight into
						// the sponsor view.
						Glide.with(DialogFragmentHalfTime.this.getActivity()).load(sponsorUrlStr).into(sponsorImgView);

						break;

					default:

						break;
				}

			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int code, String content) {
		}

		@Override
		public void onException(Throwable error) {
		}
	};

	/**
	 * Both maps must hold "goal", because unboxing a missing value into int throws. A new adapter
	 * is made on each call, so the list always reflects the current maps.
	 */
	private void displayGameRecord() {

		
		int homeScore = homeRecordMap.get("goal");
		int awayScore = awayRecordMap.get("goal");
		// 스코어를 표시한다.
		scoreTextView.setText(homeScore + " - " + awayScore);

		GameRecordAdapter adapter = new GameRecordAdapter(getActivity());
		statListView.setAdapter(adapter);

	}
	
	/**
	 * One instance is posted every time onCreateView runs, so a recreated view schedules another
	 * close.
	 */
	class closeHalfTimeRunnable implements Runnable {
		@Override
		public void run() {
			
			try {
				// dismiss can throw if the fragment is no longer attached; the error is swallowed so
				// the game is still told that half time ended.
				dismissAllowingStateLoss();	
			}catch(Exception e) {
				
			}
			
			GameActivity.notifyHalfTimeEnded();
		}
	}
	
	/**
	 * Calls with type 0 fill the home map; any other type fills the away map and then refreshes
	 * the display. For example, home goal 2 followed by away goal 1 shows "2 - 1". Each call
	 * writes every key the adapter reads, so one call per side is enough.
	 */
	public void setGameRecordItem(int type, int goal, int shoot, int shootSuccess, int cornerKick, int offside, int yellowCard, int redCard, int foul, int possessionRate, int momPlayerno, String momPlayerName) {

		if(type == 0) {

			homeRecordMap.put("goal", goal);
			homeRecordMap.put("shoot", shoot);
			homeRecordMap.put("shootSuccess", shootSuccess);
			homeRecordMap.put("cornerKick", cornerKick);
			homeRecordMap.put("offside", offside);
			homeRecordMap.put("yellowCard", yellowCard);
			homeRecordMap.put("redCard", redCard);
			homeRecordMap.put("foul", foul);
			homeRecordMap.put("possessionRate", possessionRate);
			homeRecordMap.put("momPlayerno", momPlayerno);
		}else {

			awayRecordMap.put("goal", goal);
			awayRecordMap.put("shoot", shoot);
			awayRecordMap.put("shootSuccess", shootSuccess);
			awayRecordMap.put("cornerKick", cornerKick);
			awayRecordMap.put("offside", offside);
			awayRecordMap.put("yellowCard", yellowCard);
			awayRecordMap.put("redCard", redCard);
			awayRecordMap.put("foul", foul);
			awayRecordMap.put("possessionRate", possessionRate);
			awayRecordMap.put("momPlayerno", momPlayerno);


			
			displayGameRecord();
		}
		
	}

	
	/**
	 * Always reports eight rows and reads the maps when each row is bound, not when the adapter is
	 * made. getItem returns null because rows are identified only by position.
	 */
	private class GameRecordAdapter extends BaseAdapter {

		private Context mContext = null;
		
		public GameRecordAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return 8;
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
			// New rows are inflated and their holder is stored as the tag; recycled rows reuse
			// that holder instead of looking up the views again.
			if( convertView == null ) {
				
				convertView = LayoutInflater.from(mContext).inflate(R.layout.custom_list_item_game_mystat, parent, false);
				
				viewHolder = new ViewHolder();
				viewHolder.valueNameText = (TextView) convertView.findViewById(R.id.valueNameText);
				viewHolder.homeValueText = (TextView) convertView.findViewById(R.id.homeValueText);
				viewHolder.awayValueText = (TextView) convertView.findViewById(R.id.awayValueText);

				convertView.setTag(viewHolder);
				
			}else {
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Both branches set a colour because a recycled row keeps its earlier background. Even
			// positions get the tint and odd positions white.
			if( position % 2 == 0 ) {
				convertView.setBackgroundColor(Color.rgb(229, 245, 240));
			}else {
				convertView.setBackgroundColor(Color.rgb(255, 255, 255));
			}
			
			// Position fixes the stat shown, from shots at 0 to possession at 7, and must stay in
			// line with getCount.
			switch (position) {
			case 0:
				// 슛
				viewHolder.valueNameText.setText(R.string.str_Shots);
				viewHolder.homeValueText.setText(homeRecordMap.get("shoot").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("shoot").toString());
				break;
			case 1:
				// 유효슛
				viewHolder.valueNameText.setText(R.string.str_Shots_on_Target);
				viewHolder.homeValueText.setText(homeRecordMap.get("shootSuccess").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("shootSuccess").toString());
				break;
			case 2:
				// 코너킥
				viewHolder.valueNameText.setText(R.string.str_Corners);
				viewHolder.homeValueText.setText(homeRecordMap.get("cornerKick").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("cornerKick").toString());
				break;
			case 3:
				// 오프사이드
				viewHolder.valueNameText.setText(R.string.str_Offsides);
				viewHolder.homeValueText.setText(homeRecordMap.get("offside").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("offside").toString());
				break;
			case 4:
				// 옐로카드
				viewHolder.valueNameText.setText(R.string.str_Yellow_Cards);
				viewHolder.homeValueText.setText(homeRecordMap.get("yellowCard").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("yellowCard").toString());
				break;
			case 5:
				// 레드카드
				viewHolder.valueNameText.setText(R.string.str_Red_Cards);
				viewHolder.homeValueText.setText(homeRecordMap.get("redCard").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("redCard").toString());
				break;
			case 6:
				// 파울
				viewHolder.valueNameText.setText(R.string.str_Fouls);
				viewHolder.homeValueText.setText(homeRecordMap.get("foul").toString());
				viewHolder.awayValueText.setText(awayRecordMap.get("foul").toString());
				break;
			case 7:
				// 위치 점유율
				viewHolder.valueNameText.setText(R.string.str_Possession);
				// Possession is shown with a percent sign, so 55 appears as "55%".
				viewHolder.homeValueText.setText(homeRecordMap.get("possessionRate").toString() + "%");
				viewHolder.awayValueText.setText(awayRecordMap.get("possessionRate").toString() + "%");
				
				break;
			}
			
			return convertView;
		}

		private class ViewHolder {
			private TextView valueNameText;
			private TextView homeValueText;
			private TextView awayValueText;
		}
	}

	
}
