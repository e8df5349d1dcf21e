/*
 * Drives the main screen's side jobs through real taps under Robolectric, then checks both the
 * screen and the server's state read from host.server.state. Each test first calls home(), which
 * opens the main screen, picks the signed-in user and closes the day's popups. The helpers find
 * list rows by their text and scroll the list to them, because only rows on screen exist as child
 * views. Every tap is followed by host.run, so animations and server replies finish before the
 * next check. The log stream collects what Host prints, so intents that leave the app can be
 * checked in it.
 */
package com.cytanor.page.p_00_button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytanor.R;

import host.Host;
import host.PlayerApi;
import host.SideApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Side-button jobs (timeline, gift box, daily missions, achievements, notices and events, game
 * guide) and the club editor reached by the club-info-change ticket, from the main screen through
 * the app's own buttons, against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SideJobsTest {
    /**
     * Built anew in setUp and stopped in tearDown, so each test drives its own host.
     */
    Host host;
    /**
     * Everything Host prints goes here; tests search it for intents sent outside the app, such as
     * the store and Facebook links.
     */
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Set by home(); a test that adds server data before home() reads host.server.state directly.
     */
    State state;
    State.User user;

    @Before
    public void setUp() {
        // no Facebook session carried over from another test
        com.facebook.login.LoginManager.getInstance().logOut();
        // Autoflush on the PrintStream makes each printed line reach log at once, so a check right
        // after a tap sees it.
        host = new Host(new PrintStream(log, true));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** The main screen with the day's attendance popups closed. */
    void home() {
        host.mainScreen();
        state = host.server.state;
        // The user is looked up by "0:" plus the host's device key, the key under which the
        // signed-in device's user is kept.
        user = state.usersByLoginKey.get("0:" + host.deviceKey());
        // The loop takes at most three closes: it ends as soon as no dialog is left, and the bound
        // keeps a popup that keeps coming back from looping forever.
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
    }

    /** Taps the button of the list row that shows text, scrolling the list to it as a user would. */
    void clickInRow(int listId, String text, int buttonId) {
        // row() may scroll the list first; the null check covers a row layout without this button,
        // and isShown covers a button hidden on this row.
        View b = row(listId, text).findViewById(buttonId);
        assertTrue(text + " row has no shown button; " + host.screen(), b != null && b.isShown());
        b.performClick();
        // Half a second lets the click's animation and server reply complete before the caller
        // checks anything.
        host.run(500);
    }

    /** The list row that shows text, the list scrolled to it. */
    View row(int listId, String text) {
        // Only rows on screen are children of a ListView, so the visible rows are searched first
        // and then the list is moved one position at a time. pos runs up to getCount inclusive, so
        // the rows shown after the last scroll are searched too. With 20 rows and the match at row
        // 15, the children are searched after setSelection(0), setSelection(1) and so on, until
        // row 15 is among them.
        android.widget.ListView list = (android.widget.ListView) host.view(listId);
        for (int pos = 0; pos <= list.getCount(); pos++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
            if (pos < list.getCount()) {
                list.setSelection(pos);
                // Lets the list lay out its new children before they are searched.
                host.run(100);
            }
        }
        throw new AssertionError("no row " + text + " on " + host.screen());
    }

    /** Taps the shown text (a bottom-menu entry, a box), or its nearest clickable parent. */
    void clickText(String text) {
        View v = Host.findText(host.top().getWindow().getDecorView(), text);
        // The parent walk that follows lifts a tap on a label to the nearest clickable container,
        // which is the box or row that holds the listener.
        if (v == null) throw new AssertionError("no " + text + " on " + host.screen());
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        host.run(500);
    }

    /** Whether a view with this id shows, in a popup or the activity. */
    boolean shown(int id) {
        // host.find looks in popups as well as in the activity; isShown is also false when any
        // parent is hidden.
        View v = host.find(id);
        return v != null && v.isShown();
    }

    static boolean shows(View v, String text) {
        return Host.findText(v, text) != null;
    }

    /** Runs until the text shows (a popup that goes by itself), or fails. */
    void waitFor(String text) {
        // host.seen polls for up to five seconds; assertShows then fails with the whole screen if
        // the text never came.
        host.seen(text, 5000);
        assertShows(text);
    }

    /** What a WebView shows at url: the page as the stand-in serves it. */
    static String page(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The delimiter \A matches only at the start of input, so the single token that next()
            // returns is the whole page.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // An IOException becomes an AssertionError, so callers need no throws clause and a
            // failed fetch fails the test.
            throw new AssertionError(e);
        }
    }

    void assertShows(String text) {
        // The screen's text goes into the failure message, so a failure shows what was on screen
        // instead.
        assertTrue(text + " not on " + host.screen(), host.screen().contains(text));
    }

    /** the timeline lists the club's events, filtered by kind; a promotion is shared to Facebook once for gold; a friend event leads to the friends page. */
    @Test
    public void timelineSharesAnEventAndJumpsToFriends() {
        home();
        // Two events of different kinds are added; the friend event gets category 1, which the
        // filter's third entry keeps, while the first entry shows all events.
        State.Timeline promo = state.addTimeline(user, 63, "Promotion", "Harbour Town FC goes up to Division 5!", "{}");
        State.Timeline friend = state.addTimeline(user, 1, "Friend request", "Eastvale City wants to be your friend.", "{}");
        friend.timelineCategory = 1;
        // Gold is read before sharing, to check that the share pays exactly SideApi.SHARE_GOLD,
        // once.
        int gold = user.club.gold;

        clickText("Timeline");
        assertShows("Harbour Town FC goes up to Division 5!");
        // The club's own joining event is listed next to the two added here.
        assertShows("Harbour Town FC joins Division 6.");
        // Opening the timeline by itself marks both added events as read.
        assertTrue(promo.read && friend.read);
        // the filter popover: friends' events only, then all again
        FragmentTimeline page = (FragmentTimeline) ((android.support.v4.app.FragmentActivity) host.top())
                .getSupportFragmentManager().findFragmentById(R.id.pageContainer);
        // The filter popup and its list are fields of the fragment, so the test clicks the list
        // items directly: position 2 keeps only friend events, and position 0 shows all of them
        // again.
        host.click(R.id.filterTimeline);
        assertTrue(page.popupWindowTimelineFilter.isShowing());
        page.listViewTimelineFilter.performItemClick(page.listViewTimelineFilter.getChildAt(2), 2, 2);
        host.run(1000);
        // The filter label and the friend row now show, and the promotion row is gone.
        assertShows(": Friends / Eastvale City wants to be your friend.");
        assertFalse(host.screen().contains("Harbour Town FC goes up to Division 5!"));
        host.click(R.id.filterTimeline);
        page.listViewTimelineFilter.performItemClick(page.listViewTimelineFilter.getChildAt(0), 0, 0);
        host.run(1000);
        clickInRow(R.id.listViewTimeline, "Harbour Town FC goes up to Division 5!", R.id.touchBox);
        assertShows("Promotion");
        host.click(R.id.buttonShare);
        waitFor("SHARE REWARDS");
        // The share is recorded on the event as "Y", which is what keeps the event from paying
        // twice.
        assertEquals("Y", promo.shareYN);
        assertEquals(gold + SideApi.SHARE_GOLD, user.club.gold);
        // Waits out the reward popup before closing the event popup under it.
        host.run(3000);
        host.click(R.id.okPopup);
        host.run(1000);

        // shared once: the event opens again without the share button
        clickInRow(R.id.listViewTimeline, "Harbour Town FC goes up to Division 5!", R.id.touchBox);
        // Reopened after sharing, the event popup has its OK button but no share button.
        assertTrue(shown(R.id.okPopup));
        assertFalse(shown(R.id.buttonShare));
        host.click(R.id.okPopup);
        host.run(1000);

        clickInRow(R.id.listViewTimeline, "Eastvale City wants to be your friend.", R.id.touchBox);
        host.run(1000);
        // A friend event opens the friends page instead of a popup.
        assertTrue(host.screen(), host.screen().contains("FragmentFriend"));
    }

    /** daily missions: a finished mission pays once, the attendance's class card through the scouting report; the rate-the-app mission opens the store and then pays. */
    @Test
    public void dailyMissionsPayAndTheReviewMission() {
        home();
        // Money and gold are read before any claim, to check that each mission pays its amount
        // once.
        long money = user.club.money;
        int gold = user.club.gold;
        host.click(R.id.buttonAchieve);
        assertShows("Daily Login");
        // "0 / 3" is the progress of a mission not yet finished; the end of the test finds it
        // unchanged.
        assertShows("0 / 3");
        clickInRow(R.id.listViewDailyMission, "Daily Login", R.id.textReceiveMission);
        waitFor("REWARDS");
        // Daily Login pays 50,000 money and is recorded as mission 1.
        assertEquals(money + 50000, user.club.money);
        assertTrue(SideApi.of(state).side(user).missionsRewarded.contains(1));
        host.run(3000);
        // Attendance pays a player: its claim opens the scouting report, and signing adds exactly
        // one player to the squad.
        int players = user.club.players.size();
        clickInRow(R.id.listViewDailyMission, "Attendance", R.id.textReceiveMission);
        host.runUntilShown(R.id.textSign, 5000);
        host.click(R.id.textSign);
        host.run(3000);
        assertEquals(players + 1, user.club.players.size());
        assertTrue(SideApi.of(state).side(user).missionsRewarded.contains(2));
        // The row then shows its completed mark instead of the claim button.
        assertTrue(row(R.id.listViewDailyMission, "Attendance").findViewById(R.id.missionStatusCompleted).isShown());

        clickInRow(R.id.listViewDailyMission, "Rate the Game", R.id.btnReview);
        host.run(1500);
        assertTrue(log.toString().contains("(outside the app) Intent { act=android.intent.action.VIEW dat=market://details"));
        assertTrue(SideApi.of(state).side(user).reviewed);
        // Only after the review does the mission's reward open; it pays 10 gold.
        clickInRow(R.id.listViewDailyMission, "Rate the Game", R.id.textReceiveMission);
        waitFor("REWARDS");
        assertEquals(gold + 10, user.club.gold);
        // a mission not finished offers no reward: its row keeps its progress
        assertShows("0 / 3");
        // Mission 3 stays unpaid.
        assertFalse(SideApi.of(state).side(user).missionsRewarded.contains(3));
    }

    /** a completed achievement is shared on Facebook and its reward claimed, an agent's three through the scouting report; the share completes another. */
    @Test
    public void achievementsClaimAndShare() {
        home();
        // Money is read before the claims, to check the Founder reward exactly.
        long money = user.club.money;
        host.click(R.id.buttonAchieve);
        host.click(R.id.rlAchievement);
        assertShows("Founder");
        // Sharing Founder posts to Facebook and counts one share on the server, before the reward
        // is claimed.
        clickInRow(R.id.listViewAchievements, "Founder", R.id.textShareMission);
        waitFor("Posted to Facebook.");
        assertEquals(1, SideApi.of(state).side(user).shares);
        host.click(R.id.singleOKText);
        clickInRow(R.id.listViewAchievements, "Founder", R.id.textReceiveMission);
        waitFor("REWARDS");
        // Founder's reward is 100,000 money, recorded as achievement 101.
        assertEquals(money + 100000, user.club.money);
        assertTrue(SideApi.of(state).side(user).achievementsRewarded.contains(101));
        host.run(3000);
        // the agent's three: the second is signed, the others are let go
        int players = user.club.players.size();
        // First Eleven pays an agent's three players: the second card is signed, then each
        // remaining report is abandoned until the server records achievement 104, in four rounds
        // at most.
        clickInRow(R.id.listViewAchievements, "First Eleven", R.id.textReceiveMission);
        host.runUntilShown(R.id.card2, 5000);
        host.click(R.id.card2);
        host.click(R.id.textSign);
        host.run(2500);
        for (int i = 0; i < 4 && !SideApi.of(state).side(user).achievementsRewarded.contains(104); i++) {
            host.runUntilShown(R.id.textAbandon, 5000);
            host.click(R.id.textAbandon);
            host.run(2500);
        }
        // Only the signed player joins the squad.
        assertEquals(players + 1, user.club.players.size());
        host.run(1000);
        assertTrue(row(R.id.listViewAchievements, "First Eleven").findViewById(R.id.missionStatusCompleted).isShown());

        // Tapping the Social category header opens the category, so its rows appear.
        clickInRow(R.id.listViewAchievements, "Social", R.id.categoryHeader);
        host.run(1000);
        assertShows("Spread the Word");
        int gold = user.club.gold;
        clickInRow(R.id.listViewAchievements, "Spread the Word", R.id.textReceiveMission);
        waitFor("REWARDS");
        // The one share made above completes Spread the Word, which pays 5 gold.
        assertEquals(gold + 5, user.club.gold);
    }

    /** the More menu's notice box and the event banner lead to the notice page, whose tabs are the notices and the events. */
    @Test
    public void noticesAndTheEventBanner() {
        // The event and the notice go onto the server before home(), so the main screen already
        // shows the new-notice mark.
        SideApi.Event event = new SideApi.Event();
        event.contentno = 7;
        event.title = "Winter Cup Week";
        SideApi.of(host.server.state).events.add(event);
        SideApi.Notice notice = new SideApi.Notice();
        notice.title = "Server maintenance on Monday";
        SideApi.of(host.server.state).notices.add(notice);
        home();
        host.click(R.id.buttonMore);
        assertTrue(shown(R.id.noticeNew));
        host.click(R.id.noticeBox);
        String url = shadowOf((WebView) host.view(R.id.webView)).getLastLoadedUrl();
        // The notice page loads the notice list with the user's auth key, and the page the server
        // serves there holds the notice added above.
        assertEquals(state.webUrl + "/services/notice/list?authKey=" + user.authKey, url);
        assertTrue(page(url).contains("Server maintenance on Monday"));
        // Opening the list leaves the user with no new notices.
        assertEquals(0, SideApi.of(state).newNotices(user));
        host.click(R.id.flNoticeEvent);
        url = shadowOf((WebView) host.view(R.id.webView)).getLastLoadedUrl();
        // The events tab loads the event list in the same WebView.
        assertEquals(state.webUrl + "/services/event/list?authKey=" + user.authKey, url);
        assertTrue(page(url).contains("Winter Cup Week"));
        host.click(R.id.actionBarBack);
        host.run(1000);

        // the event ends while the home page still offers it
        SideApi.of(state).events.clear();
        // With the events cleared while the home page still offers one, the event button shows a
        // popup instead of the page.
        host.click(R.id.imageButtonEvent);
        waitFor("There is no event running now.");
        host.click(R.id.singleOKText);
        host.click(R.id.close);

        // Restoring the event makes the button open its banner, whose image leads to the notice
        // page on that event.
        SideApi.of(state).events.add(event);
        host.click(R.id.imageButtonEvent);
        host.run(1000);
        host.click(R.id.eventImage);
        host.run(1000);
        assertShows("FragmentNotice");
        url = shadowOf((WebView) host.view(R.id.webView)).getLastLoadedUrl();
        // The URL names contentno 7 and ends with a time value, so only its start is compared.
        assertTrue(url, url.startsWith(state.webUrl + "/services/event/list?authKey=" + user.authKey + "&contentno=7&time="));
        assertTrue(page(url).contains("Winter Cup Week"));
    }

    /** the guide hub opens the help in the settings and the Facebook page in the browser; a page's "?" shows its guide while the club is young. */
    @Test
    public void gameGuideHubAndPageGuides() {
        home();
        host.click(R.id.buttonMore);
        host.click(R.id.gameGuideBox);
        assertShows("FragmentGameGuide");
        host.click(R.id.facebookBox);
        // The Facebook box leaves the app with a VIEW intent to an https Facebook address.
        assertTrue(log.toString().contains("(outside the app) Intent { act=android.intent.action.VIEW dat=https://www.facebook.com"));
        host.click(R.id.helpBox);
        // Help opens the settings activity, and back returns to the game screen.
        host.runUntil(com.cytanor.page.p_08_setting.ActivitySetting.class, 5000);
        host.top().onBackPressed();
        host.runUntil(com.cytanor.ActivityGameScreen.class, 5000);

        clickText("Club");
        host.run(1000);
        // On the Club page of a new club the "?" button opens the page guide; tapping its first
        // tip closes the guide.
        host.click(R.id.guideButton);
        assertShows("Your club at a glance");
        android.widget.ListView tips = (android.widget.ListView) host.view(R.id.desc_list);
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        host.run(500);
        assertFalse(host.screen().contains("DialogFragmentPageGuide"));

        // past club level 3 the pages offer no guide
        user.club.clubLevel = 4;
        // With the club level set to 4 above, the Club page opened again shows no guide button.
        host.click(R.id.actionBarBack);
        host.run(1000);
        clickText("Club");
        host.run(1000);
        assertFalse(shown(R.id.guideButton));
    }

    /** each kind of gift is received from the gift box, the ball gifts in one batch, none past a full ball box. */
    @Test
    public void giftBoxReceivesEachKindAndBallsInABatch() {
        home();
        State.Gift[] balls = new State.Gift[5];
        // Five ball gifts of one ball each, then an honor, a booster and a money gift are added.
        // As the checks below show, the kind argument 0 is balls, 7 honor, 3 boosters and 1 money,
        // and for boosters the next argument is the grade index.
        for (int i = 0; i < 5; i++) balls[i] = state.addGift(user, 0, 0, 1, "A ball from a friend " + (i + 1));
        state.addGift(user, 7, 0, 30, "Honor for the cup run");
        state.addGift(user, 3, 2, 3, "Boosters for training");
        state.addGift(user, 1, 0, 70000, "Money from the board");
        long money = user.club.money, honor = user.club.honor;
        // The booster array is read again after the gift, so the check sees the count the gift
        // changed.
        int[] boosters = PlayerApi.of(host.server).data(user.club).boosters;
        int grade2 = boosters[2];

        host.click(R.id.giftBox);
        assertShows("Money from the board");
        clickInRow(R.id.listViewGift, "Money from the board", R.id.textGiftReceive);
        assertShows("REWARDS");
        host.run(3000);
        assertEquals(money + 70000, user.club.money);
        clickInRow(R.id.listViewGift, "Boosters for training", R.id.textGiftReceive);
        // Boosters add straight to grade index 2, and the third booster label on screen shows the
        // new count.
        assertEquals(grade2 + 3, boosters[2]);
        assertEquals(String.valueOf(grade2 + 3), ((TextView) host.view(R.id.skillBooster3)).getText().toString());
        host.run(1000);
        clickInRow(R.id.listViewGift, "Honor for the cup run", R.id.textGiftReceive);
        host.run(3000);
        // Honor adds its 30.
        assertEquals(honor + 30, user.club.honor);

        // one ball gift, then the offer to take the others in a batch, up to what the ball box holds
        clickInRow(R.id.listViewGift, "A ball from a friend 5", R.id.textGiftReceive);
        // Taking one ball gift offers the rest in one batch; accepting takes all five, which
        // leaves user.ball at 10 and each gift stamped with a receive time.
        assertShows("Receive all your ball gifts");
        host.click(R.id.okText);
        host.run(1500);
        assertEquals(10, user.ball);
        assertEquals("10", ((TextView) host.view(R.id.currBall)).getText().toString());
        for (State.Gift g : balls) assertTrue(g.receiveddt > 0);
        assertFalse(host.screen().contains("A ball from a friend"));
        // The attendance gift, which is of another kind, stays in the box.
        assertShows("Attendance reward, day 1");

        // with the ball box full a ball gift shows MAX, and a tap takes nothing
        State.Gift two = state.addGift(user, 0, 0, 2, "Two balls");
        // Reopening the box shows the new two-ball gift marked MAX; a tap leaves it unreceived and
        // the ball count at 10.
        host.click(R.id.actionBarBack);
        host.click(R.id.giftBox);
        assertShows("MAX");
        clickInRow(R.id.listViewGift, "Two balls", R.id.textGiftReceive);
        assertEquals(0, two.receiveddt);
        assertEquals(10, user.ball);
        assertShows("Two balls");
    }

    /** a player card (type 4) and an agent's three players (type 6) open the scouting report; the signed player joins the club and the gift leaves the box, not while the squad is full. */
    @Test
    public void giftBoxPlayerCardsJoinTheClub() {
        home();
        SideApi side = SideApi.of(state);
        // A type 4 card gift brings one scouted player and a type 6 gift an agent's three; the
        // report each will show is looked up by the gift's staffno before anything opens.
        State.Gift card = side.addPlayerGift(state, user, 4, 5, null, "A class 5 player card");
        State.Gift agent = side.addPlayerGift(state, user, 6, 4, null, "An agent brings three players");
        State.Master one = side.cardReports.get(card.staffno).scouted.get(0).master;
        PlayerApi.Staff three = side.cardReports.get(agent.staffno);
        State.Master picked = three.scouted.get(1).master;
        // Squad size and slot count are read first; the slot count is restored after the
        // full-squad case.
        int players = user.club.players.size(), slots = user.club.maxPlayerSlot;

        host.click(R.id.giftBox);
        clickInRow(R.id.listViewGift, "A class 5 player card", R.id.textGiftReceive);
        host.runUntilShown(R.id.textSign, 5000);
        assertShows(one.playerName);
        // with the squad full the signing is refused and the gift stays
        user.club.maxPlayerSlot = players;
        // With the slot limit set to the squad size the signing is refused and the gift keeps
        // receiveddt 0; the old limit is then restored.
        host.click(R.id.textSign);
        waitFor("Your squad is full. Add a slot or release a player.");
        host.click(R.id.singleOKText);
        assertEquals(0, card.receiveddt);
        user.club.maxPlayerSlot = slots;
        host.click(R.id.textSign);
        // Signing appends the card's player after the existing ones, at index players, stamps the
        // gift and closes every dialog.
        host.run(4000);                 // the stamp, the card's fade, then the gift's row slides out
        assertEquals(players + 1, user.club.players.size());
        assertEquals(one, user.club.players.get(players).master);
        assertTrue(card.receiveddt > 0);
        assertTrue(host.dialogs().isEmpty());
        assertFalse(host.screen().contains("A class 5 player card"));

        // the agent's three: the second is signed, the others are let go
        clickInRow(R.id.listViewGift, "An agent brings three players", R.id.textGiftReceive);
        host.run(1000);
        // All three scouted names show before the choice is made.
        for (PlayerApi.Scouted sc : three.scouted) assertShows(sc.master.playerName);
        host.click(R.id.card2);
        host.click(R.id.textSign);
        host.run(2500);
        // After the second player is signed, each remaining report is abandoned until the gift is
        // stamped, in four rounds at most.
        for (int i = 0; i < 4 && agent.receiveddt == 0; i++) {
            host.runUntilShown(R.id.textAbandon, 5000);
            host.click(R.id.textAbandon);
            host.run(2500);
        }
        assertEquals(players + 2, user.club.players.size());
        // The agent's pick lands after the first card's player.
        assertEquals(picked, user.club.players.get(players + 1).master);
        assertTrue(agent.receiveddt > 0);
        host.run(1000);
        assertTrue(host.dialogs().isEmpty());
        assertFalse(host.screen().contains("An agent brings three players"));
        assertShows("Attendance reward, day 1");
    }

    /** the club-info-change ticket opens the club editor on the club as it is, and its summary changes the club. */
    @Test
    public void clubInfoChangeTicketEditsTheClub() {
        home();
        // A type 5 gift is the club-info-change ticket; receiving it walks the editor's pages by
        // the right arrow, emblem, uniform, club, manager and summary, each awaited as its own
        // activity.
        State.Gift ticket = state.addGift(user, 5, 0, 1, "Club info change ticket");
        host.click(R.id.giftBox);
        clickInRow(R.id.listViewGift, "Club info change ticket", R.id.textGiftReceive);
        host.runUntil(com.cytanor.page.p_20_club_editor.ActivityClubEditorEmblem.class, 5000);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(com.cytanor.page.p_20_club_editor.ActivityClubEditorUniform.class, 5000);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(com.cytanor.page.p_20_club_editor.ActivityClubEditorClub.class, 5000);
        // The club page starts from the club's current name.
        assertEquals("Harbour Town FC", ((TextView) host.view(R.id.editTextClubName)).getText().toString());
        host.type(R.id.editTextClubName, "Harbour Rovers");
        // The new name is checked before moving on.
        host.click(R.id.buttonClubNameCheck);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(com.cytanor.page.p_20_club_editor.ActivityClubEditorManager.class, 5000);
        host.click(R.id.imageViewClubMakeRight);
        host.runUntil(com.cytanor.page.p_20_club_editor.ActivityClubEditorSummary.class, 5000);
        host.click(R.id.btnClubMakeOK);
        host.runUntil(com.cytanor.ActivityGameScreen.class, 5000);
        host.run(2000);
        // Confirming the summary renames the club on the server, stamps the ticket and returns to
        // the game screen, which shows the new name.
        assertEquals("Harbour Rovers", user.club.clubName);
        assertTrue(ticket.receiveddt > 0);
        assertShows("Harbour Rovers");
    }
}
