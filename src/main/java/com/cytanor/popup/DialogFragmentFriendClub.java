/*
 * Presents a friend's club as a paged dialog with info and formation pages, an optional match-info
 * page, and a comments page for user numbers of 1000000 or more. onCreate reads the club's
 * SERVER_DATA and two flags from the arguments, passes the same data to every page and fills the
 * pager adapter. onCreateView writes the club name and initial into the title. The info page's
 * buttons either jump to a later page or close the dialog and start a friendly match in
 * GameActivity. onDismiss reports the close to a DismissCallback 100 ms later.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.model.LeagueType;
import com.cytanor.model.UniformColor;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.page.p_07_friend.FragmentFriendMyFriendComments;
import com.cytanor.page.p_07_friend.FragmentFriendMyFriendFormation;
import com.cytanor.page.p_07_friend.FragmentFriendMyFriendInfo;
import com.cytanor.page.p_07_friend.FragmentFriendMyFriendMatchInfo;
import com.cytanor.page.p_20_club_editor.FragmentPagerAdapterBaseViewPager;

import org.cocos2dx.cpp.GameActivity;

public class DialogFragmentFriendClub extends DialogFragmentBasedPager {
	// Fragment가 감추어 지는 경우를 알아내기 위한 콜백함수
	private DialogFragmentFriendClub.DismissCallback dismissCallback = null;
	public SERVER_DATA serverData;
	FragmentFriendMyFriendInfo myFriendInfo;
	FragmentFriendMyFriendFormation myFriendFormation;
	FragmentFriendMyFriendMatchInfo myFriendMatchInfo;
	FragmentFriendMyFriendComments myFriendComments;

	String friendButton;
	boolean isMatchList;
	/**
	 * Shortcut for the three-argument factory with the friend button flag fixed to "Y".
	 */
	public static DialogFragmentFriendClub newInstance(boolean isMatchList,SERVER_DATA serverData) {
		DialogFragmentFriendClub f = new DialogFragmentFriendClub();

		Bundle args = new Bundle();
		// The key is spelled "fButtton" here, in the other factory and in onCreate; the spellings
		// must stay identical for the value to be found.
		args.putString("fButtton", "Y");
		if(isMatchList){
			args.putString("isList", "Y" );
		}else{
			args.putString("isList", "N" );
		}
		args.putSerializable("sData", serverData);
		f.setArguments(args);

		return f;
	}
	
	public static DialogFragmentFriendClub newInstance(String fButtton,boolean isMatchList,SERVER_DATA serverData) {
		DialogFragmentFriendClub f = new DialogFragmentFriendClub();

		Bundle args = new Bundle();
		args.putString("fButtton", fButtton );
		if(isMatchList){
			args.putString("isList", "Y" );
		}else{
			args.putString("isList", "N" );
		}
		args.putSerializable("sData", serverData);
		f.setArguments(args);
		

		return f;
	}
	
	public DialogFragmentFriendClub() {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setStyle(STYLE_NO_TITLE, 0);
		
		Bundle bundle = getArguments();
		serverData = (SERVER_DATA)bundle.getSerializable("sData");
		friendButton = bundle.getString("fButtton");
		// isList is kept as a Y/N string, so any value other than "Y" means false, and a missing
		// key makes equals throw.
		isMatchList = bundle.getString("isList").equals("Y");

		// One Bundle is shared by all pages, so every page sees the same server data and button
		// flag.
		Bundle argumentsSData = new Bundle();
		argumentsSData.putSerializable("sData", serverData);
		argumentsSData.putString("fButtton", friendButton);
		myFriendInfo = new FragmentFriendMyFriendInfo();
		myFriendInfo.setArguments(argumentsSData);
		myFriendInfo.setButtonClickCallback(new FragmentFriendMyFriendInfo.OnButtonClickListener() {
			@Override
			public void onDialogButtonClick(int buttonId) {
				// Button 0 jumps to page 3 when the match-info page is present and to page 2
				// otherwise, which is the comments page's index in either layout.
				if(buttonId == 0){
					if(isMatchList){
						pager.setCurrentItem(3);
					}else{
						pager.setCurrentItem(2);
					}
				}else if(buttonId == 1){
					// The dialog is closed before the match activity is launched.
					dismiss();
					startFriendMatch();
				}
			}
		});

		myFriendFormation = new FragmentFriendMyFriendFormation();
		myFriendFormation.setArguments(argumentsSData);
		myFriendMatchInfo = new FragmentFriendMyFriendMatchInfo();
		myFriendMatchInfo.setArguments(argumentsSData);
		adapter = new FragmentPagerAdapterBaseViewPager(getChildFragmentManager());
		adapter.mSubFragment.add(myFriendInfo);
		adapter.mSubFragment.add(myFriendFormation);
		if(isMatchList){
			adapter.mSubFragment.add(myFriendMatchInfo);
		}
		
		// Only user numbers of 1000000 or more get the comments page, which is appended as the
		// last page.
		if(serverData.getInt("userno")>= 1000000){
			myFriendComments = new FragmentFriendMyFriendComments();
			myFriendComments.setArguments(argumentsSData);
			adapter.mSubFragment.add(myFriendComments);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = super.onCreateView(inflater, container, savedInstanceState);

		textViewTitleClubName.setText(serverData.getString("clubName"));
		textViewTitleCluInitial.setText(serverData.getString("clubInitial"));

		return view;
	}


	/**
	 * Starts a friendly match against this club
	 */
	public void startFriendMatch() {
		try{
			// Spends one ball but never goes below zero: 0 becomes −1 and is then reset to 0. Any
			// exception from the global context skips this step.
			GlobalApplication.getGlobalApplicationContext().currBall -= 1;
			if(GlobalApplication.getGlobalApplicationContext().currBall < 0){
				GlobalApplication.getGlobalApplicationContext().currBall  = 0;
			}
		}catch(Exception e){ }

		Intent intent = new Intent(getActivity(),GameActivity.class);
		try	{
			intent.putExtra("authKey", GlobalApplication.getGlobalApplicationContext().authKey);
		}catch (Exception e){e.printStackTrace();}

		// The cast requires the host to be ActivityGameScreen; its game data supplies the home
		// club's colours, name and emblem.
		ActivityGameScreen activityParent = (ActivityGameScreen)getActivity();
		int homeIndex = activityParent.gameData.uniformHomeColor;
		
		int homeColor = serverData.getInt("uniformHomeColor");
		int awayColor  = serverData.getInt("uniformAwayColor");
		int thirdColor = serverData.getInt("uniformThirdColor");
		int[] colorIndex = new int[]{homeColor, awayColor, thirdColor};
		// The away kit colour index is chosen from the friend's home, away and third colours
		// against our own home colour.
		int awayIndex = UniformColor.getMatchColorIndex(homeIndex, colorIndex);

		// A friendly has no start time, round or detail, and −1 goals marks that there is no
		// previous score.
		intent.putExtra("startdt", (long)0);
		intent.putExtra("leagueType", LeagueType.LeagueType_Friend.getValue());
		intent.putExtra("leagueName", getResources().getString(R.string.str_Friendly_Match));
		intent.putExtra("roundno", 0);
		intent.putExtra("leagueDetail", "");
		
		intent.putExtra("prevHomeGoal", -1);
		intent.putExtra("prevAwayGoal", -1);
		// The opponent's user number also serves as the match number.
		intent.putExtra("matchno", serverData.getInt("userno"));
		try {
			intent.putExtra("homeUserno", GlobalApplication.getGlobalApplicationContext().userno);
		}catch (Exception e){ intent.putExtra("homeUserno", 0); }
		intent.putExtra("awayUserno", serverData.getInt("userno"));
		intent.putExtra("homeClubName", activityParent.gameData.clubName);
		intent.putExtra("awayClubName", serverData.getString("clubName"));
		
		intent.putExtra("homeUniformColor", homeIndex);
		intent.putExtra("awayUniformColor", awayIndex);

		intent.putExtra("homeEmblem1", activityParent.gameData.emblem1);
		intent.putExtra("homeEmblem2", activityParent.gameData.emblem2);
		intent.putExtra("homeEmblem3", activityParent.gameData.emblem3);
		intent.putExtra("homeEmblem1Color", activityParent.gameData.emblem1Color);
		intent.putExtra("homeEmblem2Color", activityParent.gameData.emblem2Color);
		intent.putExtra("homeEmblem3Color", activityParent.gameData.emblem3Color);
		intent.putExtra("awayEmblem1", serverData.getInt("emblem1"));
		intent.putExtra("awayEmblem2", serverData.getInt("emblem2"));
		intent.putExtra("awayEmblem3", serverData.getInt("emblem3"));
		intent.putExtra("awayEmblem1Color", serverData.getInt("emblem1Color"));
		intent.putExtra("awayEmblem2Color", serverData.getInt("emblem2Color"));
		intent.putExtra("awayEmblem3Color", serverData.getInt("emblem3Color"));

        startActivity(intent);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Hides the comments page keyboard whenever the pager scrolls; it is skipped when that
		// page was not created.
		if(null!=myFriendComments){ myFriendComments.HideKeyboard(); }
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 팝업의 Dismiss 되는 경우를 컨트롤하기 위한 콜백함수 설정
	 */
	public interface DismissCallback
	{
		public void onDismissFriendClub(); }

	public void setDismissCallback(DialogFragmentFriendClub.DismissCallback callback) { dismissCallback = callback;	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		if (dismissCallback != null) {
			// This handler uses the looper of the thread calling onDismiss. The 100 ms delay lets
			// the dismissal finish before the callback runs.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					// 화면이 Dismiss 되고 일정시간이 지난 다음 콜백함수를 불르게 한다.
					dismissCallback.onDismissFriendClub();
				}}, 100);
		}
	}
}
