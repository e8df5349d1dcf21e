package com.cytanor.page.p_07_friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.R;

import host.Host;
import host.FriendApi;
import host.MatchApi;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friend jobs and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
    Host host;

    @Before
    public void setUp() {
        host = new Host(System.out);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    void tapText(String text) {
        host.tapText(text, null, 1000);
    }

    /** Opens the friend menu from the main screen's bottom bar, with the start-up popups closed. */
    ActivityGameScreen friends() {
        ActivityGameScreen ags = host.mainScreen();
        for (Dialog d : host.dialogs()) d.dismiss();
        tapText("Friends");
        host.run(1500);
        return ags;
    }

    void tap(View v) {
        v.performClick();
        host.run(1500);
    }

    /** The other players the stand-in made when the friend pages first opened. */
    State.User other(int i) {
        return FriendApi.of(host.server).others.get(i);
    }

    void shows(String text) {
        String s = host.screen();
        if (!s.contains(text)) throw new AssertionError("no '" + text + "' on " + s);
    }

    /** answer requests (accept one, decline one); the friend in both lists, a ball sent to him once a day. */
    @Test
    public void friendsAndBalls() {
        friends();
        State.User u = host.user(), fb = other(1), asker = other(0);
        tapText("Make Friends");
        shows("Friend requests / 6 / " + asker.club.clubName + " / Accept / Decline / 6 / " + fb.club.clubName);
        tap(host.row(R.id.listViewRequestFriends, 1, R.id.accept_box));
        tap(host.row(R.id.listViewRequestFriends, 0, R.id.decline_box));
        assertTrue(u.friends.contains(fb.userno) && fb.friends.contains(u.userno));
        assertTrue(u.friendRequests.isEmpty());
        shows("No friend requests.");
        tapText("Game Friends");
        shows("Friends / 1 / of / 30 / 6 / " + fb.club.coachName + " / " + fb.club.clubName + " / Send ball");
        int gifts = fb.gifts.size();
        tap(host.row(R.id.listViewFriendList, 0, R.id.status_box));
        assertEquals(gifts + 1, fb.gifts.size());
        assertEquals(0, fb.gifts.get(0).giftType);
        assertEquals(u.userno, fb.gifts.get(0).fromUserno);
        // once a day: the row now offers nothing more and a second tap sends nothing
        tap(host.row(R.id.listViewFriendList, 0, R.id.status_box));
        assertEquals(gifts + 1, fb.gifts.size());
        tapText("Facebook Friends");
        shows(fb.club.clubName);
        // an invite through Facebook (its stand-in signs in and sends it)
        tapText("Invite Facebook Friends");
        host.run(1000);
        shows("Invitation Succeeded");
    }

    /** search clubs (an empty search sends nothing), ask one for friendship and take it back. */
    @Test
    public void searchAndRequest() {
        friends();
        tapText("Make Friends");
        State.User u = host.user(), p = other(2);
        int sent = host.server.requests.size();
        host.click(R.id.btnSearch);
        assertEquals(sent, host.server.requests.size());
        host.type(R.id.editTextSearch, p.club.clubName.substring(0, 6).toLowerCase());
        host.click(R.id.btnSearch);
        host.run(1000);
        shows(p.club.clubName + " / Request");
        tap(host.row(R.id.listViewSearchFriend, 0, R.id.request_box));
        assertTrue(p.friendRequests.contains(u.userno));
        shows(p.club.clubName + " / Pending");
        tap(host.row(R.id.listViewSearchFriend, 0, R.id.pending_box));
        assertTrue(p.friendRequests.isEmpty());
        host.type(R.id.editTextSearch, "no such club");
        host.click(R.id.btnSearch);
        host.run(1000);
        shows("No club found.");
    }

    /** Accepts the first request on the Make Friends page (other(0)) and opens his club from the friend list. */
    State.User visitFriend() {
        friends();
        tapText("Make Friends");
        tap(host.row(R.id.listViewRequestFriends, 0, R.id.accept_box));
        tapText("Game Friends");
        tap(host.row(R.id.listViewFriendList, 0, R.id.clubEmblem));
        return other(0);
    }

    /** visit a club found by search: its info, ask for friendship, its lineup, its trophy room; unfriend a friend. */
    @Test
    public void visitClub() {
        friends();
        tapText("Make Friends");
        State.User u = host.user(), p = other(2);
        for (State.Player pl : p.club.players) pl.health = 5000;
        host.type(R.id.editTextSearch, p.club.clubName);
        host.click(R.id.btnSearch);
        host.run(1000);
        tap(host.row(R.id.listViewSearchFriend, 0, R.id.clubEmblem));
        shows("DialogFragmentFriendClub");
        shows(p.club.clubInitial + " / " + p.club.clubName + " / " + p.club.coachName);
        shows("Add Friend");
        host.click(R.id.status_request);
        host.run(1000);
        assertTrue(p.friendRequests.contains(u.userno));
        shows("Request Sent");
        // the lineup tab shows his starters, their health bars half full
        shows(p.club.players.get(0).playerName);
        assertEquals(50, ((android.widget.ProgressBar) host.view(R.id.progressBarHealth)).getSecondaryProgress());
        host.click(R.id.bottomLineArrow);
        host.runUntil(ActivityFriendClubTrophy.class, 3000);
        host.run(1000);
        shows("Trophies");
        host.click(R.id.actionBarButton);
        host.run(500);
        // a friend's club offers to unfriend him
        for (Dialog d : host.dialogs()) d.dismiss();
        host.run(500);
        State.User f = visitFriendFromHere();
        shows("Unfriend");
        host.click(R.id.status_unfriend);
        host.click(R.id.okText);
        host.run(1000);
        assertTrue(!u.friends.contains(f.userno) && !f.friends.contains(u.userno));
        shows("Add Friend");
    }

    State.User visitFriendFromHere() {
        tap(host.row(R.id.listViewRequestFriends, 0, R.id.accept_box));
        tapText("Game Friends");
        tap(host.row(R.id.listViewFriendList, 0, R.id.clubEmblem));
        return other(0);
    }

    /** a friendly against a friend's club: it starts the live match for a ball; without balls it is refused. */
    @Test
    public void friendlyMatch() throws Exception {
        State.User f = visitFriend();
        State.User u = host.user();
        u.ball = 0;
        com.cytanor.GlobalApplication.getGlobalApplicationContext().currBall = 0;
        host.click(R.id.vsMatch);
        shows("Not Enough Ball");
        tapText("OK");
        u.ball = 2;
        com.cytanor.GlobalApplication.getGlobalApplicationContext().currBall = 2;
        host.click(R.id.vsMatch);
        shows("Start a friendly match");
        int games = host.server.state.games.size();
        host.click(R.id.okText);
        org.cocos2dx.cpp.GameActivity ga = host.runUntil(org.cocos2dx.cpp.GameActivity.class, 5000);
        host.run(5000);
        assertEquals(games + 1, host.server.state.games.size());
        State.Game g = host.server.state.games.get(ga.getPvpGameno());
        assertEquals(MatchApi.FRIEND, g.leagueType);
        assertEquals(f.userno, g.awayUserno);
        assertEquals(1, u.ball);
    }

    /** write in a friend's guestbook (AES-encoded, read by the stand-in); read and delete in one's own; the "no messages" notice goes once a message shows; an empty message sends nothing. */
    @Test
    public void guestbooks() {
        State.User f = visitFriend();
        State.User u = host.user();
        FriendApi fa = FriendApi.of(host.server);
        host.click(R.id.commentView);
        host.run(1000);
        int sent = host.server.requests.size();
        host.click(R.id.send_button);
        assertEquals(sent, host.server.requests.size());
        Dialog club = host.dialogs().get(0);
        assertTrue(club.findViewById(R.id.textViewNoComment).isShown());
        host.type(R.id.editTextGuestbook, "Good game, see you next week!");
        host.click(R.id.send_button);
        host.run(1000);
        FriendApi.Entry e = fa.guestbook.get(0);
        assertEquals(f.userno, e.ownerno);
        assertEquals(u.userno, e.userno);
        assertEquals("Good game, see you next week!", e.comment);
        shows("Alex Morgan / Good game, see you next week!");
        assertFalse(club.findViewById(R.id.textViewNoComment).isShown());
        // deleting the last message empties his book on screen too
        deleteLast(club.getWindow().getDecorView(), fa);
        for (Dialog d : host.dialogs()) d.dismiss();
        host.run(500);
        // my own guestbook, empty; he writes while it is open, then I answer: his message and mine
        tapText("Comments");
        assertTrue(host.view(R.id.textViewNoComment).isShown());
        FriendApi.Entry his = new FriendApi.Entry();
        his.contentno = 99;
        his.ownerno = u.userno;
        his.userno = f.userno;
        his.comment = "Welcome to the league!";
        his.time = host.server.state.now();
        fa.guestbook.add(0, his);
        host.type(R.id.editTextGuestbook, "Thanks!");
        host.click(R.id.send_button);
        host.run(1000);
        shows("Alex Morgan / Thanks! /");
        shows(f.club.coachName + " / Welcome to the league!");
        assertFalse(host.view(R.id.textViewNoComment).isShown());
        tap(host.row(R.id.commentListView, 1, R.id.relativeLayout63));
        shows("Delete this message?");
        host.click(R.id.delete_button);
        host.run(1000);
        assertTrue(!fa.guestbook.contains(his));
        assertEquals(1, fa.guestbook.size());
        assertEquals(1, ((ListView) host.view(R.id.commentListView)).getCount());
        deleteLast(host.top().getWindow().getDecorView(), fa);
        // more than a page (10): scroll to page 2, delete its last message; it goes, and the list is the first page again
        for (int i = 0; i < 11; i++) {
            FriendApi.Entry m = new FriendApi.Entry();
            m.contentno = 100 + i;
            m.ownerno = u.userno;
            m.userno = f.userno;
            m.comment = "Message " + i;
            fa.guestbook.add(m);
        }
        host.type(R.id.editTextGuestbook, "Thanks!");
        host.click(R.id.send_button);
        host.run(1000);
        ListView lv = (ListView) host.view(R.id.commentListView);
        host.row(R.id.commentListView, 9, R.id.relativeLayout63);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 250, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 50, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 50, 0));
        host.run(1000);
        assertEquals(12, lv.getCount());
        FriendApi.Entry gone = fa.guestbook.get(11);
        tap(host.row(R.id.commentListView, 11, R.id.relativeLayout63));
        host.click(R.id.delete_button);
        host.run(1000);
        assertFalse(fa.guestbook.contains(gone));
        assertEquals(10, lv.getCount());
    }

    /** Deletes the only message left in the guestbook shown in root: none on the server, no rows, the "no messages" notice. */
    void deleteLast(View root, FriendApi fa) {
        tap(host.row(R.id.commentListView, 0, R.id.relativeLayout63));
        host.click(R.id.delete_button);
        host.run(1000);
        assertTrue(fa.guestbook.isEmpty());
        assertEquals(0, ((ListView) root.findViewById(R.id.commentListView)).getCount());
        assertTrue(root.findViewById(R.id.textViewNoComment).isShown());
    }
}
