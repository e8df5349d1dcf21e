/*
 * Runs the app's settings jobs end to end under Robolectric. Each test reaches the Settings page
 * through settings(), which opens the main screen, closes up to three start-up popups and taps
 * More then Settings, and which keeps the server state and the current user for later checks.
 * Tests act through Host clicks, typing and timed runs, then check three things: the visible
 * screen text, the app's saved settings and shared preferences, and the server-side State objects
 * the requests changed. Each test gets a new Host whose printed output goes to an in-memory buffer
 * that tests can search, and the Host is stopped afterwards. Some tests relaunch the app from
 * ActivityIntro to see what the next login sends or receives.
 */
package com.cytanor.page.p_08_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cytanor.ActivityGameScreen;
import com.cytanor.ActivityLoading;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.SettingDataManager;

import host.Host;
import host.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

/**
 * Settings jobs (language, country, sound and alerts, account linking, coupon, rest, log out,
 * help pages), from the main screen through the More menu, against the game-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    Host host;
    /**
     * Collects everything the Host prints; helpPagesAndLogout searches it for the intents that
     * were sent outside the app.
     */
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Set by settings(), and null until it runs; tests read and change this server-side object
     * directly.
     */
    State state;
    State.User user;

    @Before
    public void setUp() {
        // no Facebook session carried over from another test
        com.facebook.login.LoginManager.getInstance().logOut();
        // Autoflush is on, so every println reaches the buffer before log.toString() is read.
        host = new Host(new PrintStream(log, true));
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so the Host from setUp is always stopped.
        host.stop();
    }

    /** The main screen, its popups closed, then More, then Settings. */
    void settings() {
        host.mainScreen();
        // Read after mainScreen so that they hold the server state and the user logged in on this
        // run.
        state = host.server.state;
        user = host.user();
        // Closes at most three popups and stops early once none is left; the bound keeps the loop
        // finite if a close tap does not remove a dialog.
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
        host.click(R.id.buttonMore);
        host.click(R.id.settingBox);
        // The rest button is used as the sign that the Settings page has drawn, with up to 3000 ms
        // allowed.
        host.runUntilShown(R.id.textDormancy, 3000);
    }

    String text(int id) {
        // Throws ClassCastException if the id is not a TextView, which fails the test at that
        // point.
        return ((TextView) host.view(id)).getText().toString();
    }

    void assertShows(String text) {
        // The screen dump is the failure message, so a miss shows what was actually on screen.
        assertTrue(host.screen(), host.screen().contains(text));
    }

    /** Taps the list row at position (scrolled to it) in the popup's list. */
    void pick(int listId, int position) {
        ListView list = (ListView) host.view(listId);
        // Scrolls the list so that the wanted row gets a child view; a ListView only keeps views
        // for its visible rows.
        list.setSelection(position);
        host.run(100);
        // Child indexes count from the first visible row. For example, position 3 with first
        // visible position 1 gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // Fires the list's item-click listener as a real tap would, with the row's view, position
        // and id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.run(100);
    }

    /** The page at url as the stand-in serves it. */
    static String page(String url) {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole body
        // as one token; an empty body makes next() throw NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // A read failure becomes an AssertionError that keeps the IOException as its cause.
            throw new AssertionError(e);
        }
    }

    String savedLoginType() {
        // Reads the app's configPref file in private mode and returns null when no login type has
        // been saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("configPref", 0).getString("loginType", null);
    }

    /** language and country from their lists, the notification switch, both volumes, the image cache; the language goes with the next login. */
    @Test
    public void languageCountrySoundAlertsAndCache() throws Exception {
        settings();
        host.click(R.id.line2);
        // Row 3 of the language list is expected to be Deutsch, as the checks below assert.
        pick(R.id.languageList, 3);
        host.click(R.id.language_ok);
        host.run(300);
        assertShows("The new language is used from the next start of the game.");
        host.click(R.id.singleOKText);
        assertEquals("Deutsch", text(R.id.textView11));
        assertEquals("de", SettingDataManager.getSettingData("languageCode"));

        // The country is kept from before the change so that the check below can prove it changed.
        String country = text(R.id.textView13);
        host.click(R.id.line3);
        pick(R.id.countryList, 2);
        host.click(R.id.select_ok);
        assertEquals(SettingDataManager.getSettingData("countryName"), text(R.id.textView13));
        assertFalse(country.equals(text(R.id.textView13)));

        host.click(R.id.switch1);
        // A single tap turns alert notifications off, so the switch must start on.
        assertEquals("N", SettingDataManager.getSettingData("alertNoti"));
        ((SeekBar) host.view(R.id.seekBar)).setProgress(20);
        ((SeekBar) host.view(R.id.seekBar2)).setProgress(70);
        // setProgress fires the seek bars' change listeners, so both volumes are saved without any
        // drag.
        assertEquals(20, SettingDataManager.getIntSettingData("volumeBgm"));
        assertEquals(70, SettingDataManager.getIntSettingData("volumeEffect"));

        // A file is placed in playerImg so that the cache clear has something to delete.
        // createNewFile returns false if the file already exists, so a leftover file fails the
        // test here.
        File cached = new File(host.top().getFilesDir(), "playerImg/300604.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        host.click(R.id.textView34);
        assertShows("Delete the cached images?");
        host.click(R.id.okText);
        assertFalse(cached.exists());

        // the app is opened again: its login sends the chosen language
        host.finishAll();
        host.launch(com.cytanor.ActivityIntro.class);
        // Up to 30 s for the relaunch to log in and reach the game screen; the next run lets the
        // login request finish.
        host.runUntil(ActivityGameScreen.class, 30000);
        host.run(1000);
        // Read from the server's user, so it proves that the login request carried the chosen
        // language.
        assertEquals("de", host.user().language);
    }

    /** a guest links the club to Facebook; the club then logs in by Facebook and can link nothing else. */
    @Test
    public void linkGuestToFacebook() {
        settings();
        // Google can be linked before the link to Facebook is made.
        assertTrue(host.view(R.id.connectGoogle).isClickable());
        host.click(R.id.connectFaceBook);
        host.run(1000);
        // The id comes from the token the Facebook SDK holds once the link flow has run.
        String fbId = com.facebook.AccessToken.getCurrentAccessToken().getUserId();
        // Login type 1 is Facebook here; the server indexes users by "loginType:snsId", as the
        // lookup below uses.
        assertEquals(1, user.loginType);
        assertEquals(fbId, user.snsId);
        assertEquals(user, state.usersByLoginKey.get("1:" + fbId));
        assertEquals("FACEBOOK", savedLoginType());
        assertTrue(host.view(R.id.login_box).isShown());
        assertEquals(user.snsName, text(R.id.textView252));
        // Once the club is linked to Facebook, the Google button stops taking taps.
        assertFalse(host.view(R.id.connectGoogle).isClickable());
    }

    /** rule: a Google account that has another club is linked only after the user agrees; Cancel keeps the guest. Then Google: signed out first, back to the login screen. */
    @Test
    public void googleAccountOfAnotherClubAsksFirstThenLogsOut() {
        // Written before settings() so that the id is in place when the link starts; the email
        // checked later contains the same id.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.standin", 0).edit()
                .putString("account.id", "100000000042").commit();
        settings();
        // A second server user already owns the Google key (login type 2), which is what makes the
        // app ask first.
        State.User other = state.newUser("2:100000000042", 2, "");
        other.snsId = "100000000042";

        host.click(R.id.connectGoogle);
        host.run(1000);
        assertShows("This Google account already has a club. Link it to this club instead?");
        host.click(R.id.cancelText);
        // Cancel leaves the user a guest (type 0), and the other user keeps the key.
        assertEquals(0, user.loginType);
        assertEquals(other, state.usersByLoginKey.get("2:100000000042"));

        host.click(R.id.connectGoogle);
        host.run(1000);
        host.click(R.id.okText);
        host.run(500);
        assertEquals(2, user.loginType);
        assertEquals(user, state.usersByLoginKey.get("2:100000000042"));
        // Agreeing moves the key to this user and clears the other user's snsId.
        assertEquals("", other.snsId);
        assertEquals("GOOGLE", savedLoginType());
        assertEquals("user100000000042@example.com", text(R.id.googleEmail));

        // After the Google log-out the app goes back through ActivityLoading to the play-now
        // screen.
        host.click(R.id.textView48);
        host.runUntil(ActivityLoading.class, 5000);
        host.runUntilShown(R.id.buttonPlayNow, 30000);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("configPref", 0);
        assertNull(pref.getString("lastLoginKey", null));
        assertNull(pref.getString("loginType", null));
        // Log-out also empties the app's in-memory authKey, not just the saved preferences.
        assertEquals("", ((GlobalApplication) RuntimeEnvironment.getApplication()).authKey);
    }

    /** a coupon gift arrives in the gift box once; an empty, wrong or used code gets nothing. The club rests from the next login and the rest is cancelled. */
    @Test
    public void couponAndClubRest() {
        settings();
        // Baseline gift count, so the checks below count only gifts that come from the coupon.
        int gifts = user.gifts.size();
        host.click(R.id.btnCouponOk);
        // With the field empty, no coupon request reaches the server.
        assertFalse(host.server.requests.contains("/services/ad/useCoupon"));
        host.type(R.id.editText, "NOSUCHCODE");
        host.click(R.id.btnCouponOk);
        host.run(500);
        assertShows("This coupon number is not valid.");
        host.click(R.id.singleOKText);
        // The code is typed with a trailing space, and the test still expects the gift.
        host.type(R.id.editText, "welcome2017 ");
        host.click(R.id.btnCouponOk);
        host.run(500);
        assertShows("The coupon gift is in your gift box.");
        host.click(R.id.singleOKText);
        assertEquals(gifts + 1, user.gifts.size());
        // The newest gift is at index 0.
        assertEquals("Coupon gift: 20 gold", user.gifts.get(0).message);
        // OK is tapped again without retyping, so the same code is sent a second time.
        host.click(R.id.btnCouponOk);
        host.run(500);
        assertShows("This coupon has already been used.");
        host.click(R.id.singleOKText);
        // A used code adds no gift; the count stays at baseline plus one.
        assertEquals(gifts + 1, user.gifts.size());

        assertEquals("Apply for rest", text(R.id.textDormancy));
        host.click(R.id.textDormancy);
        assertShows("Your club will rest from the next season.");
        host.click(R.id.okText);
        host.run(500);
        // The rest is recorded on the server's user, and the button text switches to an estimate.
        assertTrue(user.sleeping);
        assertTrue(text(R.id.textDormancy), text(R.id.textDormancy).startsWith("Estimated time: "));

        // the next login answers displayType 5; the settings show the rest, which is cancelled
        host.finishAll();
        host.launch(com.cytanor.ActivityIntro.class);
        host.runUntil(ActivityGameScreen.class, 30000);
        host.run(1500);
        assertEquals(5, ((GlobalApplication) RuntimeEnvironment.getApplication()).displayType);
        // The same popup-closing loop as in settings(), done inline because settings() would call
        // mainScreen again.
        for (int i = 0; i < 3 && !host.dialogs().isEmpty(); i++) host.click(R.id.close);
        host.click(R.id.buttonMore);
        host.click(R.id.settingBox);
        assertTrue(text(R.id.textDormancy).startsWith("Estimated time: "));
        host.click(R.id.textDormancy);
        assertShows("Cancel your application for rest?");
        host.click(R.id.okText);
        host.run(500);
        // Cancelling the rest clears the server flag and brings back the apply text.
        assertFalse(user.sleeping);
        assertEquals("Apply for rest", text(R.id.textDormancy));
    }

    /** help, tips, data center, forum, contact us and the game guide from the stand-in's site; the Facebook page and the community forum in the browser; then log out from the More menu. */
    @Test
    public void helpPagesAndLogout() {
        settings();
        String site = state.webUrl;
        // Parallel arrays: button i must open page i.
        int[] buttons = {R.id.textView53, R.id.textView172, R.id.textView250};
        String[] pages = {site + "/?page_id=122", site + "/?page_id=19094", site + "/?forum=game-site"};
        for (int i = 0; i < buttons.length; i++) {
            host.click(buttons[i]);
            // Each help button opens ActivitySetting with a WebView inside.
            host.runUntil(ActivitySetting.class, 3000);
            // Robolectric's WebView shadow records the last URL loaded rather than rendering it.
            assertEquals(pages[i], shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl());
            // The page is fetched on its own and its h1 must start with the title the app shows.
            assertTrue(page(pages[i]).contains("<h1>" + text(R.id.title)));
            host.click(R.id.backButton);
            // Back returns to the game screen before the next button is tried.
            host.runUntil(ActivityGameScreen.class, 3000);
        }
        host.click(R.id.textView175);
        host.runUntil(ActivitySetting.class, 3000);
        // The extra second lets the tip list load before it is counted.
        host.run(1000);
        ListView tips = (ListView) host.view(R.id.listViewTipList);
        assertEquals(6, tips.getCount());
        assertEquals("Renew contracts before they run out, or the players will leave.", tips.getItemAtPosition(5));
        host.click(R.id.backButton);
        host.runUntil(ActivityGameScreen.class, 3000);

        host.click(R.id.textView173);
        // Host prints intents for activities outside the app, so the log shows that the browser
        // was asked to open the page.
        assertTrue(log.toString().contains("(outside the app) Intent { act=android.intent.action.VIEW dat=https://www.facebook.com/"));
        host.click(R.id.textView251);
        assertTrue(log.toString().contains("(outside the app) Intent { act=android.intent.action.VIEW dat=http://www.game-site.example/"));

        // Back leaves the Settings page so that the More menu can be opened again.
        host.top().onBackPressed();
        host.run(500);
        host.click(R.id.buttonMore);
        host.click(R.id.contactBox);
        host.runUntil(ActivitySetting.class, 3000);
        // The club name is added as a clubname parameter, with its spaces left as they are.
        assertEquals(site + "/?page_id=124&clubname=Harbour Town FC", shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl());
        assertShows("Contact Us");
        host.top().onBackPressed();
        host.runUntil(ActivityGameScreen.class, 3000);
        // The guide button is tapped twice before the page is checked.
        host.click(R.id.gameGuideBox);
        host.click(R.id.gameGuideBox);
        host.runUntil(ActivitySetting.class, 3000);
        assertEquals(site + "/?page_id=120", shadowOf((WebView) host.view(R.id.webview)).getLastLoadedUrl());
        host.top().onBackPressed();
        host.runUntil(ActivityGameScreen.class, 3000);

        // log out from the More menu
        host.top().onBackPressed();
        host.run(500);
        host.click(R.id.buttonMore);
        host.click(R.id.logoutBox);
        host.runUntil(ActivityLoading.class, 5000);
        host.runUntilShown(R.id.buttonPlayNow, 30000);
        SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("configPref", 0);
        assertNull(pref.getString("lastLoginKey", null));
        assertNull(pref.getString("loginType", null));
        // Log-out clears only the app's saved login; the server user still has its authKey.
        assertNotNull(user.authKey);
    }
}
