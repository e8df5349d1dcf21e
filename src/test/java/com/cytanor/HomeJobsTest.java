package com.cytanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytanor.adapter.array_list_view.PlayerSubstAdapter;
import com.cytanor.common.UtilityString;
import com.cytanor.model.Player;

import org.cocos2dx.cpp.GameActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import host.Host;
import host.State;

/** The home screen's jobs, each reached from the main screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private Host host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private State.User user() {
        return host.server.state.userByAuthKey(host.authKey);
    }

    /** The scheduled no-login reminders (request codes 8-11 of LocalNoti). */
    private static List<ShadowAlarmManager.ScheduledAlarm> noLoginAlarms(ShadowAlarmManager alarms) {
        List<ShadowAlarmManager.ScheduledAlarm> l = new ArrayList<ShadowAlarmManager.ScheduledAlarm>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            int code = shadowOf(a.operation).getSavedIntent().getIntExtra("requestCode", 0);
            if (code >= 8 && code <= 11) l.add(a);
        }
        return l;
    }

    /** the dashboard, the attendance reward and its gift box link, the no-login reminders. */
    @Test
    public void dashboardAttendanceAndReminders() throws Exception {
        host = new Host(null);
        ActivityGameScreen ags = host.mainScreen();
        State s = host.server.state;
        State.User u = user();
        State.Club c = u.club;

        // the first visit of the day shows the week's rewards and puts day 1's in the gift box
        assertTrue(host.screen(), host.screen().contains("DialogFragmentLoginReward"));
        assertEquals(7, ((ListView) host.view(R.id.listViewLoginReward)).getAdapter().getCount());
        assertEquals(1, u.attendDay);
        int gifts = u.gifts.size();
        assertEquals("Attendance reward, day 1", u.gifts.get(0).message);
        host.click(R.id.btnGift);
        assertEquals(1102, ags.currentSelectedPageIdentifier);
        host.click(R.id.actionBarBack);
        host.run(1000);

        // the club's figures and the next fixture, as the stand-in holds them
        assertEquals(c.clubName, text(R.id.myClubName));
        assertEquals("Lv. " + c.clubLevel, text(R.id.clubLevel));
        assertEquals(c.coachName, text(R.id.managerName));
        assertEquals(UtilityString.getShortNumberFormat(c.money), text(R.id.currMoney));
        assertEquals(String.valueOf(c.gold), text(R.id.currGold));
        State.Game next = s.nextGame(c);
        boolean home = next.homeUserno == c.userno;
        State.Club other = s.clubs.get(home ? next.awayUserno : next.homeUserno);
        assertTrue(text(home ? R.id.home_enemyName : R.id.away_enemyName).startsWith("vs. " + other.clubName));
        assertEquals(View.INVISIBLE, ags.findViewById(home ? R.id.away_layoutUpNext : R.id.home_layoutUpNext).getVisibility());
        assertEquals(View.GONE, ags.findViewById(R.id.iconVip).getVisibility()); // no VIP level yet

        // again the same day: the list shows, nothing more is given
        host.click(R.id.attendanceBox);
        assertTrue(host.screen().contains("DialogFragmentLoginReward"));
        assertEquals(1, u.attendDay);
        assertEquals(gifts, u.gifts.size());
        host.click(R.id.close);

        // each home refresh schedules the reminders for 1, 3, 7 and 14 days without a login; the first,
        // when it goes off, reaches AlarmReceiver, whose notification opens the main screen
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        long day = 24L * 60 * 60 * 1000;
        List<Long> days = new ArrayList<Long>();
        ShadowAlarmManager.ScheduledAlarm first = null;
        for (ShadowAlarmManager.ScheduledAlarm a : noLoginAlarms(alarms)) {
            days.add(Math.round((a.getTriggerAtMs() - System.currentTimeMillis()) / (double) day));
            if (first == null || a.getTriggerAtMs() < first.getTriggerAtMs()) first = a;
        }
        Collections.sort(days);
        assertEquals(Arrays.asList(1L, 3L, 7L, 14L), days);
        Intent broadcast = shadowOf(first.operation).getSavedIntent();
        first.operation.send();
        host.run(200);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(broadcast.getIntExtra("requestCode", 0));
        assertNotNull(n);
        assertEquals(broadcast.getStringExtra("message"), shadowOf(n).getContentText().toString());
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(ActivityGameScreen.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // with the alerts switched off in the settings, the next refresh cancels them
        com.cytanor.common.SettingDataManager.updateSettigData("alertNoti", "N");
        host.click(R.id.giftBox);
        host.click(R.id.actionBarBack);
        host.run(1000);
        assertTrue(noLoginAlarms(alarms).isEmpty());
        assertFalse(host.screen().contains("DialogFragmentLoginReward"));
    }

    /** Leaves the home page for the gift box and comes back, so the home asks the stand-in again. */
    private void refreshHome() {
        host.click(R.id.giftBox);
        host.click(R.id.actionBarBack);
        host.run(1000);
    }

    /** the next league match: the clubs compared before kick-off, the live match inside its window. */
    @Test
    public void nextMatch() {
        host = new Host(null);
        host.mainScreen();
        host.click(R.id.close);
        State s = host.server.state;
        State.Club c = user().club;
        State.Game g = s.nextGame(c);
        boolean home = g.homeUserno == c.userno;
        int other = home ? g.awayUserno : g.homeUserno;

        host.click(home ? R.id.home_gameTime : R.id.away_gameTime);
        host.run(500);
        ListView list = (ListView) host.view(R.id.statListView);
        assertEquals(6, list.getAdapter().getCount());
        View overall = list.getAdapter().getView(0, null, list);
        Map<String, Object> compared = host.call("/game/compareClub", "authKey", host.authKey,
                "otherUserno", String.valueOf(other), "leagueType", "0");
        Object mine = ((Map<?, ?>) compared.get("myValue")).get("overall");
        Object theirs = ((Map<?, ?>) compared.get("otherValue")).get("overall");
        assertEquals(String.valueOf(home ? mine : theirs), ((TextView) overall.findViewById(R.id.homeValueText)).getText().toString());
        assertEquals(String.valueOf(home ? theirs : mine), ((TextView) overall.findViewById(R.id.awayValueText)).getText().toString());
        assertEquals(s.clubs.get(other).clubName, text(home ? R.id.awayNameText : R.id.homeNameText));
        host.click(R.id.close);

        // the kick-off has come: the home shows the match live and a tap opens the match screen
        g.startdt = s.now() - 60000;
        g.enddt = g.startdt + s.liveMillis;
        refreshHome();
        assertEquals(ags().getString(R.string.str_LIVE_NOW), text(home ? R.id.home_gameTime : R.id.away_gameTime));
        host.click(home ? R.id.home_gameTime : R.id.away_gameTime);
        host.run(1000);
        assertTrue(host.screen(), host.top() instanceof org.cocos2dx.cpp.GameActivity);
        assertEquals(other, host.top().getIntent().getIntExtra(home ? "awayUserno" : "homeUserno", 0));
    }

    private ActivityGameScreen ags() {
        return ActivityGameScreen.activityGameScreen;
    }

    /** a free rewarded video and its daily limit, the VIP guide. */
    @Test
    public void freeVideoAndVip() {
        host = new Host(null);
        // a VIP level 3 guest who has bought 6000 gold in all
        host.call("/club/login", "loginType", "0", "loginKey", host.deviceKey());
        State.User u = host.server.state.usersByLoginKey.get("0:" + host.deviceKey());
        u.vipLevel = 3;
        u.vipTotalGold = 6000;
        host.mainScreen();
        host.click(R.id.close);
        State.Club c = u.club;

        // watch, and the reward shows and is in the club's money; the next video waits an hour
        long money = c.money;
        host.click(R.id.freeVideoBox);
        host.click(R.id.btnOk);
        host.run(1000);
        assertEquals(1, u.dailyAdCount);
        assertEquals(money + 100000, c.money);
        assertEquals("100,000", text(R.id.valueText));
        host.run(3500);
        assertTrue(host.view(R.id.freeVideoTimer).isShown());
        assertTrue(text(R.id.textFreeVideoTimer).startsWith("59:") || text(R.id.textFreeVideoTimer).startsWith("60:"));
        assertFalse(host.view(R.id.freeVideoBox).isClickable());
        assertEquals(UtilityString.getShortNumberFormat(c.money), text(R.id.currMoney));

        // the day's tenth video was the last: the box is dimmed and watching asks the stand-in nothing
        u.dailyAdCount = 10;
        refreshHome();
        int asked = host.server.requests.size();
        host.click(R.id.freeVideoBox);
        host.click(R.id.btnOk);
        host.run(500);
        assertFalse(host.server.requests.subList(asked, host.server.requests.size()).contains("/services/ad/adDaily"));
        assertEquals(10, u.dailyAdCount);

        // the VIP badge opens the levels, the own one marked, each with its benefits
        host.click(R.id.iconVip);
        host.run(500);
        ListView list = (ListView) host.view(R.id.listViewVipGrade);
        assertEquals(7, list.getAdapter().getCount());
        View level3 = list.getAdapter().getView(2, null, list);
        assertEquals("5000 Gold", ((TextView) level3.findViewById(R.id.vipRequisite)).getText().toString());
        assertTrue(((TextView) level3.findViewById(R.id.vipBenefit)).getText().toString().contains("Scouter level +1"));
        assertEquals(android.graphics.Color.rgb(244, 218, 0),
                ((android.graphics.drawable.ColorDrawable) level3.getBackground()).getColor());
    }

    /** the growth package and the daily gold package: buying answers unpaid, claiming pays what is owed. */
    @Test
    public void packages() {
        host = new Host(null);
        host.mainScreen();
        host.click(R.id.close);
        State.User u = user();
        State.Club c = u.club;

        // buying goes to the store, which takes no payment: the app says so and nothing is held
        host.click(R.id.growthBox);
        host.click(R.id.buy_ok);
        host.run(500);
        assertTrue(host.screen(), host.screen().contains("No payment was taken."));
        host.click(R.id.singleOKText);
        assertFalse(u.levelupPackage);
        host.click(R.id.dailyBox);
        host.click(R.id.buy_ok);
        host.run(500);
        assertTrue(host.screen().contains("No payment was taken."));
        host.click(R.id.singleOKText);
        assertEquals(0, u.dailyPackageEnddt);

        // with the package held and the club at level 20, levels 10 and 20 are owed
        u.levelupPackage = true;
        c.clubLevel = 20;
        refreshHome();
        int gold = c.gold;
        host.click(R.id.growthBox);
        assertEquals("Get", text(R.id.item0_receive));
        host.click(R.id.item0_receive);
        host.run(500);
        assertTrue(host.screen().contains("DialogFragmentResourceReward"));
        assertEquals(gold + 100, c.gold);
        assertTrue(u.levelupRewards.contains(10));
        assertEquals(ags().getString(R.string.str_DONE), text(R.id.item0_receive));
        // level 30 is not reached: its button asks nothing
        int asked = host.server.requests.size();
        host.click(R.id.item2_receive);
        assertEquals(asked, host.server.requests.size());
        assertEquals(java.util.Collections.singleton(10), u.levelupRewards);
        host.click(R.id.close);
        host.run(2000);

        // with the package running, today's gold and money are owed once
        u.dailyPackageEnddt = host.server.state.now() + 30L * 24 * 60 * 60 * 1000 - 1000;
        refreshHome();
        gold = c.gold;
        long money = c.money;
        host.click(R.id.dailyBox);
        assertTrue(text(R.id.progressText).endsWith("30/30"));
        host.click(R.id.btnReceive);
        host.run(500);
        assertTrue(host.screen().contains("DialogFragmentResourceReward"));
        assertEquals(gold + 15, c.gold);
        assertEquals(money + 10000000L, c.money);
        assertEquals(ags().getString(R.string.str_DONE), text(R.id.btnReceive));
        asked = host.server.requests.size();
        host.click(R.id.btnReceive);
        assertEquals(asked, host.server.requests.size());

        // a reward of nothing closes by itself and tells its caller; one still counting when its screen goes ends quietly
        final boolean[] told = {false};
        com.cytanor.popup.DialogFragmentResourceReward none = com.cytanor.popup.DialogFragmentResourceReward.newInstance("Rewards", 0, 0L, 0L, 0);
        none.setDismissCallback(new com.cytanor.popup.DialogFragmentResourceReward.DismissCallback() {
            public void onDismissReward() {
                told[0] = true;
            }
        });
        none.show(ags().getSupportFragmentManager(), "reward");
        host.run(2000);
        assertTrue(told[0] && !none.isAdded());
        com.cytanor.popup.DialogFragmentResourceReward.newInstance("Rewards", 10, 0L, 0L, 0).show(ags().getSupportFragmentManager(), "reward");
        host.run(800);
        host.finishAll();
        host.run(1500);
    }

    /** Logs out from the More menu and back in as the same guest. */
    private void relogin() {
        host.click(R.id.buttonMore);
        host.click(R.id.logoutBox);
        host.runUntil(ActivityLoading.class, 10000);
        host.runUntilShown(R.id.buttonPlayNow, 30000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginGuest);
        host.runUntil(ActivityGameScreen.class, 20000);
        host.run(2000);
    }

    /**
     * the guided tutorial: skip it from its first question or from the action bar, or follow it from the
     * welcome prompt to its end (the warm-up match and its steps, scouting, the fixture and lineup guides);
     * and the home's prompt for results played meanwhile and not yet confirmed.
     */
    @Test
    @Config(qualifiers = "w360dp-h1000dp") // tall, so that the match's substitution list shows the whole squad
    public void tutorial() {
        host = new Host(null);
        host.mainScreen();
        host.click(R.id.close);
        State.User u = user();
        State s = host.server.state;
        // a manager who has not begun the tutorial logs out, and logs back in after the first round is played
        s.timeShift = s.roundMillis + s.liveMillis + 60000;
        u.tutorialStep = 0;
        relogin();
        assertTrue(GlobalApplication.isTutorial());
        assertTrue(host.screen(), host.screen().contains(ags().getString(R.string.str_Tutorial_Skip_Dialog)));
        // the next match is not opened during the tutorial
        int asked = host.server.requests.size();
        host.view(R.id.home_gameTime).performClick();
        host.view(R.id.away_gameTime).performClick();
        host.run(500);
        assertFalse(host.server.requests.subList(asked, host.server.requests.size()).contains("/services/game/compareClub"));
        // skip ends the tutorial on the stand-in and in the app
        host.click(R.id.cancelText);
        host.run(500);
        assertEquals(2, u.tutorialStep);
        assertFalse(GlobalApplication.isTutorial());

        // after the warm-up match (step 1) the fixture guide follows, with the skip button in the action bar
        u.tutorialStep = 1;
        relogin();
        assertEquals(ags().getString(R.string.str_Fixture_Guide), text(R.id.title));
        assertTrue(host.view(R.id.skipButton).isShown());
        host.click(R.id.okText);
        assertTrue(text(R.id.description).startsWith("Your first league match kicks off at "));
        assertFalse(text(R.id.description).contains("<NextGameTime>"));
        host.click(R.id.skipButton);
        host.run(500);
        assertEquals(2, u.tutorialStep);
        assertFalse(GlobalApplication.isTutorial());
        assertFalse(ags().findViewById(R.id.skipButton).isShown());

        // the next visit of the home asks to confirm the result played meanwhile
        refreshHome();
        assertEquals(1, s.unconfirmed(u.club));
        assertTrue(host.screen(), host.screen().contains(ags().getString(R.string.str_Unconfirmed_Curr_Dialog).replace("\u24a9", "1")));

        // proceed: the warm-up match is introduced, then the match screen opens for it
        u.tutorialStep = 0;
        relogin();
        host.click(R.id.okText);
        host.run(500);
        assertEquals(ags().getString(R.string.str_Warm_Up_Match), text(R.id.title));
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(502, ags().currentSelectedPageIdentifier);
        GameActivity ga = host.runUntil(GameActivity.class, 5000);
        // 06:00, substitution: the tired midfielder the prompt names for the midfielder marked on the bench
        host.runUntilShown(R.id.tutorial_view, 30000);
        String prompt = text(R.id.tutorial_message);
        host.click(R.id.tutorial_button_close);
        nextStep(0);
        ListView subs = ga.findViewById(R.id.substListView);
        PlayerSubstAdapter marks = (PlayerSubstAdapter) subs.getAdapter();
        int out = marks.getTutorialStartPlayerIndex();
        assertTrue(prompt, prompt.startsWith(((Player) marks.getItem(out)).playerName + " is getting tired"));
        subs.performItemClick(null, out, out);
        int in = marks.getTutorialSubPlayerIndex();
        subs.performItemClick(null, in, in);
        host.click(R.id.substituteRelative);
        manage();
        // 12:00, formation: the marked player to the marked empty spot, one line back (the goal is at the foot)
        nextStep(R.id.tab_formation);
        String move = text(R.id.tutorial_message);
        View from = tapHand(ga.findViewById(R.id.formationPage)), to = tapHand(ga.findViewById(R.id.formationPage));
        assertTrue(move, to.getY() > from.getY() && move.contains("the empty spot behind him"));
        manage();
        // 18:00, roles: the hand on the left-corner box, then on the first recommended player
        nextStep(R.id.tab_roles);
        ViewGroup roles = ga.findViewById(R.id.rolesPage);
        assertTrue(handOn(roles, ga.findViewById(R.id.corner_l_box)));
        host.click(R.id.corner_l_box);
        host.run(1000);
        assertTrue(handOn(roles, ga.findViewById(R.id.recommend1_box)));
        host.click(R.id.recommend1_box);
        manage();
        // 24:00, tactics: the aggressive team style
        nextStep(R.id.tab_strategy);
        assertTrue(handOn(ga.findViewById(R.id.tacticsPage), ga.findViewById(R.id.rlTeamStyle03)));
        host.click(R.id.rlTeamStyle03);
        manage();
        // 30:00, the closing popup leaves the match, which was started once; the scouter leads on to scouting
        assertTrue(host.seen(ags().getString(R.string.str_Scene4_3_Popup_Desc), 10000));
        host.click(R.id.okText);
        host.runUntil(ActivityGameScreen.class, 5000);
        host.run(1000);
        assertEquals(1, Collections.frequency(host.server.requests, "/services/game/createChallengeGame"));
        assertEquals(ags().getString(R.string.str_Scene5_1_Popup_Desc), text(R.id.description));
        host.click(R.id.okText);
        host.run(1000);
        // scouting: the hand on the first scouter's button; send him, finish the trip for gold, sign all he found
        assertEquals(303, ags().currentSelectedPageIdentifier);
        View send = host.row(R.id.listViewStaff, 0, R.id.status_box);
        assertTrue(handOn((ViewGroup) send.getParent(), send));
        send.performClick();
        host.run(300);
        host.click(R.id.okText);
        host.row(R.id.listViewStaff, 0, R.id.progress_box).performClick();
        host.run(300);
        host.click(R.id.btnGold);
        host.run(1000);
        host.tapText("Report", host.page(), 1000);
        // the report: the hand on card 1, then on Sign
        assertTrue(handOn((ViewGroup) host.view(R.id.listCards), host.view(R.id.card1)));
        host.click(R.id.card1);
        assertTrue(handOn((ViewGroup) host.view(R.id.largesizeBox), host.view(R.id.textSign)));
        for (int i = 0; i < 3; i++) {
            host.click(R.id.textSign);
            host.run(3000);
        }
        assertEquals(0, u.tutorialStep);
        assertEquals(ags().getString(R.string.str_Scene5_3_Popup_Desc), text(R.id.description));
        host.click(R.id.okText);
        host.run(2000);
        assertEquals(1, u.tutorialStep);
        // home again: the fixture guide (two pages, with the skip button), the lineup guide, the lineup, the end
        assertEquals(ags().getString(R.string.str_Fixture_Guide), text(R.id.title));
        assertTrue(host.view(R.id.skipButton).isShown());
        host.click(R.id.okText);
        host.click(R.id.okText);
        host.run(500);
        assertEquals(ags().getString(R.string.str_Lineup_Management), text(R.id.title));
        host.click(R.id.okText);
        host.run(2000);
        assertEquals(201, ags().currentSelectedPageIdentifier);
        assertEquals(ags().getString(R.string.str_Tutorial_End), text(R.id.title));
        host.click(R.id.okText);
        host.click(R.id.okText);
        host.run(1000);
        assertEquals(2, u.tutorialStep);
        assertFalse(GlobalApplication.isTutorial());
        assertFalse(ags().findViewById(R.id.skipButton).isShown());
        // the app opened again shows the main screen without the tutorial
        host.finishAll();
        host.launch(ActivityIntro.class);
        host.runUntil(ActivityGameScreen.class, 60000);
        host.run(2000);
        assertFalse(GlobalApplication.isTutorial());
        assertFalse(host.screen(), host.screen().contains(ags().getString(R.string.str_Tutorial_Skip_Dialog)));
    }

    /** Waits for the match's next tutorial prompt, closes it and opens the manage panel (on tab, unless 0). */
    private void nextStep(int tab) {
        host.runUntilShown(R.id.tutorial_view, 30000);
        host.click(R.id.tutorial_button_close);
        manage();
        if (tab != 0) host.click(tab);
    }

    /** Taps the match's Manage button once the tutorial's hand points at it (the formation's move ends on a timer). */
    private void manage() {
        for (int t = 0; !handOn((ViewGroup) host.view(R.id.body), host.view(R.id.showTabContainer)); t += 100) {
            if (t >= 3000) throw new AssertionError("no hand on Manage; on " + host.screen());
            host.run(100);
        }
        host.click(R.id.showTabContainer);
    }

    /** Whether the tutorial's hand on page points at v (the centre of its circle lies in v). */
    private static boolean handOn(ViewGroup page, View v) {
        View circle = page.findViewWithTag("Tutorial_Circle");
        if (circle == null) return false;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        page.offsetDescendantRectToMyCoords(v, r);
        return r.contains(lp.leftMargin + lp.width / 2, lp.topMargin + lp.height / 2);
    }

    /** Taps the view of page that the tutorial's hand points at, and returns it. */
    private View tapHand(ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            View v = page.getChildAt(i);
            if (v.getTag() == null && handOn(page, v)) {
                v.performClick();
                host.run(300);
                return v;
            }
        }
        throw new AssertionError("no hand on " + host.screen());
    }
}
