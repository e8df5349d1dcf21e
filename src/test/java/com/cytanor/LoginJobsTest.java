package com.cytanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytanor.network.server_query.ServerQuery;
import com.cytanor.page.p_20_club_editor.ActivityClubMake;
import com.cytanor.page.p_20_club_editor.ActivityFirstPlayers;

import host.Host;
import host.State;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start-up and login jobs and the rules they rest on, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    Host host;

    @Before
    public void setUp() {
        host = new Host(null);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    State.User user(String identity) {
        return host.server.state.usersByLoginKey.get(identity);
    }

    static GlobalApplication app() {
        try {
            return GlobalApplication.getGlobalApplicationContext();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String savedLoginType() {
        return host.top().getSharedPreferences("configPref", 0).getString("loginType", "");
    }

    /** with a saved guest login the app logs in by itself and opens the club's main screen. */
    @Test
    public void launchAutoLogin() {
        host.mainScreen();
        assertTrue(host.screen(), host.screen().startsWith("ActivityGameScreen > MainClubHomeView"));
        assertTrue(host.screen(), host.screen().contains("Harbour Town FC"));
        assertEquals("Harbour Town FC", host.user().club.clubName);
        // opened again while the game runs: the splash closes and opens nothing over the game
        host.top().startActivity(new Intent(host.top(), ActivityIntro.class));
        host.run(4000);
        assertTrue(host.screen(), host.top() instanceof ActivityGameScreen);
    }

    /** Play now, then Guest: a new user keyed by the device, sent on to found a club. */
    @Test
    public void guestLogin() {
        host.launch(ActivityIntro.class);
        host.runUntilShown(R.id.buttonPlayNow, 60000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginGuest);
        host.runUntil(ActivityClubMake.class, 20000);
        State.User u = user("0:" + host.deviceKey());
        assertNotNull(u);
        assertNull(u.club);
        assertEquals("ANDROID", savedLoginType());
    }

    /** Facebook: the SDK's login button signs in, the Graph "me" answer is sent with loginType 1. */
    @Test
    public void facebookLogin() {
        host.launch(ActivityIntro.class);
        host.runUntilShown(R.id.buttonPlayNow, 60000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginFacebook);
        host.runUntil(ActivityClubMake.class, 20000);
        State.User u = host.user();
        assertEquals(1, u.loginType);
        assertEquals(com.facebook.AccessToken.getCurrentAccessToken().getUserId(), u.snsId);
        assertTrue(u.snsName.length() > 0);
        assertEquals("FACEBOOK", savedLoginType());
    }

    /** Google: the sign-in screen answers for a result, the account is sent with loginType 2. */
    @Test
    public void googleLogin() {
        host.launch(ActivityIntro.class);
        host.runUntilShown(R.id.buttonPlayNow, 60000);
        host.click(R.id.buttonPlayNow);
        host.click(R.id.loginGoogle);
        host.runUntil(ActivityClubMake.class, 20000);
        State.User u = host.user();
        assertEquals(2, u.loginType);
        assertTrue(u.snsEmail, u.snsEmail.endsWith("@example.com"));
        assertEquals("GOOGLE", savedLoginType());
    }

    /** a dormant account gets the restore screen; Activate recovers it and goes on (here to club creation). */
    @Test
    public void restoreDormantUser() {
        host.guest();
        host.server.state.userByAuthKey(host.authKey).dormant = true;
        host.launch(ActivityIntro.class);
        host.runUntilShown(R.id.buttonActivate, 60000);
        assertTrue(host.screen(), host.screen().startsWith("ActivityLoading > FragmentRestoreUser"));
        host.click(R.id.buttonActivate);
        host.runUntil(ActivityClubMake.class, 20000);
        assertTrue(host.server.requests.contains("/services/club/recover"));
        assertEquals(false, user("0:" + host.deviceKey()).dormant);
    }

    /** The login reply's routing: minBuildno above the app's build stops with the update dialog; then each displayType once. */
    @Test
    public void loginReplyRouting() throws Exception {
        ActivityLoading loading = host.launch(ActivityLoading.class);
        host.runUntilShown(R.id.buttonPlayNow, 60000); // its loading thread has ended: no saved login
        loading.progressLoginSuccess(reply(99, 2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(loading).getNextStartedActivity());
        assertTrue(host.screen(), host.screen().contains("A new version of the game is available."));
        host.dialogs().get(0).dismiss();

        loading.progressLoginSuccess(reply(0, 0));
        assertNull(shadowOf(loading).getNextStartedActivity());
        loading.progressLoginSuccess(reply(0, 2));
        assertEquals(ActivityClubMake.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        loading.progressLoginSuccess(reply(0, 3));
        assertEquals(ActivityFirstPlayers.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        loading.progressLoginSuccess(reply(0, 4));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(loading.getSupportFragmentManager().findFragmentById(R.id.restore_user_container) instanceof FragmentRestoreUser);
        for (int type : new int[]{1, 5}) {
            loading.progressLoginSuccess(reply(0, type));
            Intent next = shadowOf(loading).getNextStartedActivity();
            assertEquals(ActivityGameScreen.class.getName(), next.getComponent().getClassName());
            assertEquals(type, app().displayType);
        }
        assertEquals(102, com.cytanor.define.PageIdentifier.PAGE_LEAGUE_DIVISION);
    }

    static com.cytanor.network.server_query.SERVER_DATA reply(int minBuildno, int displayType) throws Exception {
        return ServerQuery.getData(new JSONObject("{\"minBuildno\":" + minBuildno + ",\"authKey\":\"k\",\"userno\":7,"
                + "\"webUrl\":\"http://127.0.0.1:1\",\"vipLevel\":0,\"tutorialStep\":2,\"displayType\":" + displayType + ","
                + "\"leagueno\":3,\"leagueLevel\":6,\"leagueCheck\":{\"currLeagueno\":3,\"currLeagueLevel\":6,\"leagueChangedYN\":\"N\"},\"leagueName\":\"Division 6\","
                + "\"leagueCupName\":\"\",\"championsLeagueName\":\"\",\"interLeagueName\":\"\",\"maestroCupName\":\"\"}"));
    }
}
