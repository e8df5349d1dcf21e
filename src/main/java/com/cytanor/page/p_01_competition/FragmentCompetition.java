package com.cytanor.page.p_01_competition;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;
import com.cytanor.common.CustomViewPager;
import com.cytanor.page.base.FragmentBaseGameScreen;

import java.util.ArrayList;
import java.util.Date;

/**
 * Hosts the competition pager and drives the shared LIVE countdown view owned by the activity.
 */
public class FragmentCompetition extends FragmentBaseGameScreen {

    private ArrayList<Date> timeTableArray;

    private Date gameDate = null;
    private Handler liveTimerHandler = new Handler();
    private Runnable liveTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // 1초 마다 timer 표시를 갱신한다.
            liveTimerHandler.postDelayed(liveTimerRunnable, 1000);

            displayLiveTimerIndicator();
        }
    };

    /**
     * Fires 10 minutes after kickoff. Clearing gameDate makes the next display call hide the view
     * and rescan the timetable.
     */
    private Runnable liveTimerEndRunnable = new Runnable() {
        @Override
        public void run() {
            gameDate = null;
            displayLiveTimerIndicator();
        }
    };

    private void displayLiveTimerIndicator() {
        // 표시할 게임이 남아 있지 않으면 target view를 감춘다.
        if( gameDate == null ) {
            liveTimerRelative.setVisibility(View.INVISIBLE);
            // Rescans the current table, so a following game still before or inside its live
            // window gets scheduled.
            showLiveTimerWithTimeTable( timeTableArray );
        }
        else {
            if( liveTimerRelative.getVisibility() == View.INVISIBLE ) {
                // 표시할 게임이 있다. live timer 표시 상태로 바꾼다.
                liveTimerRelative.setVisibility(View.VISIBLE);
            }

            // 현재 게임까지 남은 시간을 계산한다.
            long currentTime = System.currentTimeMillis();
            // The millisecond difference is cast to int. That holds only for gaps under about 24.8
            // days, and the scheduler only reaches here within 10 minutes of kickoff.
            int remainTime = (int)(gameDate.getTime() - currentTime);
            int min = remainTime / 1000 / 60;
            // For example, 125000 ms left gives min 2 and sec 5.
            int sec = ( remainTime - ( min * 60 * 1000 ) ) / 1000;

            if( remainTime > ( 0 ) ) {
                // live 시작 전까지는 게임 시간 안내상태로 유지
                liveTimerRelative.setEnabled(false);
                String liveStr = activityGameScreen.getResources().getString(R.string.str_LIVE);
                String liveTimeStr = String.format("%s %02d:%02d", liveStr, min, sec);

                liveTimerTextView.setTextColor(Color.rgb(11, 51, 64));
                liveTimerTextView.setText(liveTimeStr);
            }
            else if( remainTime > -( 10 * 60 * 1000 ) ) {
                // live 시작 및 시작 후 10분까지 live timer 진행. clickable
                liveTimerRelative.setEnabled(true);
                liveTimerTextView.setTextColor(Color.rgb(11, 51, 64));
                liveTimerTextView.setText(R.string.str_LIVE_NOW);

                // 게임 시작 10분 후에 live timer를 종료한다.
                liveTimerHandler.removeCallbacks(liveTimerRunnable);

                // remainTime 은 0 이하, -10분 초과의 음수이므로 10분을 더하면 종료까지 남은 시간이 된다.
                long endDelay = ( 10 * 60 * 1000 + remainTime );
                liveTimerHandler.postDelayed(liveTimerEndRunnable, endDelay);
            }
        }
    }

    /**
     * Picks the first game in table order that has not been live for 10 minutes yet. A game more
     * than 10 minutes away waits until its countdown window; one inside the window starts now.
     * Games already past the window are skipped.
     */
    public void showLiveTimerWithTimeTable(ArrayList<Date> tableArray) {
        timeTableArray = tableArray;
        if( timeTableArray != null && timeTableArray.size() > 0 ) {
            for( int i = 0 ; i < timeTableArray.size() ; i++ ) {
                gameDate = timeTableArray.get(i);
                // 게임 시간까지 timer를 표시할 시간이 10분 안쪽인지 파악한다.
                long currentTime = System.currentTimeMillis();
                int remainTime = (int)(gameDate.getTime() - currentTime);

                // 남은 시간이 10분을 넘으면 timer를 표시하지 않는다. 10분 부터 live timer 표시를 시작한다.
                if( remainTime > ( 10 * 60 * 1000 ) ) {
                    // live timer시작시간까지 대기한다.
                    long delay = remainTime - ( 10 * 60 * 1000 );
                    liveTimerHandler.postDelayed(liveTimerRunnable, delay);
                    break;
                }

                // 게임 시작 시간 10분 후 부터는 live timer를 표시하지 않는다.
                if( remainTime > -( 10 * 60 * 1000 ) && remainTime <= ( 10 * 60 * 1000 ) ) {
                    // live timer를 즉시 시작한다.
                    liveTimerHandler.post(liveTimerRunnable);
                    break;
                }
            }
        }
    }

    /**
     * Stops both pending callbacks; the view's visibility is left as it is.
     */
    public void endLiveTimer() {
        liveTimerHandler.removeCallbacks(liveTimerRunnable);
        liveTimerHandler.removeCallbacks(liveTimerEndRunnable);
    }

    private RelativeLayout liveTimerRelative;
    private TextView liveTimerTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_league, container, false);

        mDefaultPageIdentifier = 101;

        activityGameScreen = (ActivityGameScreen) getActivity();

        mAdapter = new FragmentCompetitionAdapter(getChildFragmentManager());

        mPager = (CustomViewPager) view.findViewById(R.id.pagerLeague);

        mPager.setAdapter(mAdapter);

        mPager.setOffscreenPageLimit(1);

        mPager.addOnPageChangeListener(this);

        // The timer view belongs to the activity and is not inflated by this fragment. Its click
        // goes to the schedule page, which the adapter always puts at index 0.
        liveTimerRelative = ActivityGameScreen.activityGameScreen.rlLiveTime;
        liveTimerTextView = (TextView) liveTimerRelative.findViewById(R.id.live_time_text);

        liveTimerRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentCompetitionFixture fixtureFrag = (FragmentCompetitionFixture) mAdapter.mSubFragment.get(0);
                fixtureFrag.pressedLiveTimer();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer view belongs to the activity, so a page that is gone stops driving it.
        endLiveTimer();
    }

    public void enableInteraction(boolean enable) {
        activityGameScreen.setBackButtonEnabled(enable);
        mPager.setPagingEnabled(enable);
    }
}
