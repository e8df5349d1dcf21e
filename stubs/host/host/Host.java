// The host's part under Robolectric (what a phone would do): starts the game-server stand-in, points the
// app at it, launches activities, runs the main looper as time passes, follows every activity the app
// starts (handing results back to the one that asked), and prints each screen it reaches.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytanor.R;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseGameScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps its own back stack of Robolectric activity controllers, with each screen's request code
 * and intent in two parallel lists that start, follow and finishAll keep in the same order and
 * length. run moves the main looper on in 50 ms steps, first waiting real time for the server's
 * replies; after each step follow starts the activities the app asked for and removes the finished
 * ones, and print writes the screen when its header changes.
 */
public class Host {
    public final GameServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Intent> requestIntents = new ArrayList<Intent>();
    public PrintStream out;
    private String lastScreen = "";
    private long loadingStarted;

    public Host(PrintStream out) {
        this.out = out;
        server = GameServer.start();
        FBMService.BASE_URL = server.url();
        // frames come one display refresh apart, as on a phone, so animations and smooth scrolls move on with the clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // the phone's clock shows today (Robolectric's own starts in 1970)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // each run is a new process of the app: nothing of it is running yet
        com.cytanor.ActivityGameScreen.isApplicationRunning = false;
        // the device's own id, which a phone always has
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "host-device-0001");
        // every sound the app plays is a short clip that is ready at once
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    /** Launches an activity the way the launcher would and runs until it settles. */
    public <T extends Activity> T launch(Class<T> cls) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        start(intent, -1);
        run(500);
        return cls.cast(top());
    }

    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (Exception e) {
            // An intent that names no class of this app, or no class at all, is only printed here,
            // whereas Android would resolve it against the installed apps and start one, or throw
            // ActivityNotFoundException.
            if (out != null) out.println("-- (outside the app) " + intent);
            return;
        }
        int flags = intent.getFlags();
        // a screen of this class already in the task: CLEAR_TOP closes those above it (and, unless
        // SINGLE_TOP, the screen itself, which is made anew); REORDER_TO_FRONT brings it forward
        for (int i = stack.size() - 1; i >= 0 && (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0; i--) {
            if (stack.get(i).get().getClass() != cls) continue;
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                boolean keep = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
                for (int j = stack.size() - 1; j >= (keep ? i + 1 : i); j--) stack.get(j).get().finish();
                follow();
                if (!keep) break;
                stack.get(stack.size() - 1).newIntent(intent);
            } else {
                stack.get(stack.size() - 1).pause();
                stack.add(stack.remove(i));
                requestCodes.add(requestCodes.remove(i));
                requestIntents.add(requestIntents.remove(i));
                stack.get(stack.size() - 1).newIntent(intent).resume();
            }
            return;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (c.get() instanceof com.cytanor.ActivityLoading) loadingStarted = System.currentTimeMillis();
        pointAtServer(c.get());
        stack.add(c);
        requestCodes.add(requestCode);
        requestIntents.add(intent);
        if (stack.size() > 1) stack.get(stack.size() - 2).pause();
        c.setup();
    }

    /** Addresses that the code names are a setting: each activity's own URL fields go to the stand-in. */
    private void pointAtServer(Activity a) {
        Pattern p = Pattern.compile("^https?://[^/]+(/.*)?$");
        for (Class<?> k = a.getClass(); k != null && k.getName().startsWith("com.cytanor"); k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getType() != String.class || java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                try {
                    f.setAccessible(true);
                    String v = (String) f.get(a);
                    Matcher m = v == null ? null : p.matcher(v);
                    if (m != null && m.matches()) f.set(a, server.webUrl() + (m.group(1) == null ? "/" : m.group(1)));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the app for ms of its time in small steps, letting the stand-in's replies arrive. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            try {
                // real time for the stand-in's answers to reach the app's threads
                long until = System.currentTimeMillis() + 3000;
                do Thread.sleep(10);
                while ((server.busy.get() > 0 || System.currentTimeMillis() - server.lastAnswer < 100) && System.currentTimeMillis() < until);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
            print();
        }
    }

    /** Runs until a screen of the given activity is on top, or fails after maxMs. */
    public <T extends Activity> T runUntil(Class<T> cls, long maxMs) {
        for (long t = 0; t < maxMs && !cls.isInstance(top()); t += 100) run(100);
        if (!cls.isInstance(top())) throw new AssertionError("no " + cls.getSimpleName() + "; on " + screen());
        return cls.cast(top());
    }

    /** Runs until the view with this id shows, or fails after maxMs. */
    public View runUntilShown(int id, long maxMs) {
        for (long t = 0; t < maxMs; t += 100) {
            View v = find(id);
            if (v != null && v.isShown()) return v;
            run(100);
        }
        throw new AssertionError("view " + id + " not shown; on " + screen());
    }

    /** Whether the screen shows this text within maxMs (a popup that closes by itself is caught while it shows). */
    public boolean seen(String text, long maxMs) {
        for (long t = 0; t < maxMs && !screen().contains(text); t += 100) run(100);
        return screen().contains(text);
    }

    private void follow() {
        if (stack.isEmpty()) return;
        ShadowActivity sa = shadowOf(top());
        ShadowActivity.IntentForResult next;
        while ((next = sa.getNextStartedActivityForResult()) != null) {
            sa.getNextStartedActivity();
            start(next.intent, next.requestCode);
            sa = shadowOf(top());
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> c = stack.remove(i);
            int code = requestCodes.remove(i);
            Intent request = requestIntents.remove(i);
            // A result goes back only when the finished screen was on top, and then to whichever
            // screen is now on top; Android instead delivers it to the screen that asked for it.
            if (wasTop && !stack.isEmpty()) {
                if (code >= 0) {
                    ShadowActivity done = shadowOf(a);
                    shadowOf(top()).receiveResult(request, done.getResultCode(), done.getResultIntent());
                }
                stack.get(stack.size() - 1).resume();
            }
            c.pause().stop().destroy();
        }
    }

    /** The dialog windows now showing (not of a closed activity), oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = d.getOwnerActivity();
            if (d.isShowing() && (owner == null || !owner.isDestroyed())) shown.add(d);
        }
        return shown;
    }

    /** Finds a shown view by id, in the newest dialog first, then the activity. */
    public View view(int id) {
        View v = find(id);
        if (v == null) throw new AssertionError("no view " + id + " on " + screen());
        return v;
    }

    /** The view with this id in the newest dialog that shows one, else in the activity (shown or not); or null. */
    public View find(int id) {
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            View v = ds.get(i).getWindow().getDecorView().findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return top() == null ? null : top().findViewById(id);
    }

    /** Taps a view as a user would, then lets the app answer. */
    public void click(int id) {
        View v = view(id);
        if (!v.isShown()) throw new AssertionError("view " + v + " is not shown on " + screen());
        v.performClick();
        run(300);
    }

    /** The view of the page now selected in the main screen's menu (a FragmentBaseGameScreen's pager), or null off a menu. */
    public View page() {
        Fragment f = ((FragmentActivity) top()).getSupportFragmentManager().findFragmentById(R.id.pageContainer);
        if (!(f instanceof FragmentBaseGameScreen)) return null;
        FragmentBaseGameScreen menu = (FragmentBaseGameScreen) f;
        return menu.mAdapter.getItem(menu.mPager.getCurrentItem()).getView();
    }

    /** The view with this id in the row at pos of a shown list, the list scrolled to it. */
    public View row(int listId, int pos, int id) {
        ListView lv = (ListView) view(listId);
        lv.setSelection(pos);
        run(300);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(id);
    }

    /**
     * Taps the shown view whose text is this (or its nearest clickable parent): in the newest dialog first, else,
     * while no dialog shows, in page (a menu's selected page, or null), else in the activity; then lets the app answer.
     */
    public void tapText(String text, View page, long ms) {
        View v = null;
        List<Dialog> ds = dialogs();
        for (int i = ds.size() - 1; i >= 0 && v == null; i--) v = findText(ds.get(i).getWindow().getDecorView(), text);
        if (v == null && ds.isEmpty() && page != null) v = findText(page, text);
        if (v == null) v = findText(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no '" + text + "' on " + screen());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        run(ms);
    }

    /** The first shown text view under v whose text, trimmed, is this; or null. */
    public static View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    public void type(int id, String text) {
        ((EditText) view(id)).setText(text);
        run(100);
    }

    /** The screen as a user sees it: activity, pages and popups in front, and the texts shown. */
    public String screen() {
        StringBuilder s = new StringBuilder();
        Activity a = top();
        if (a == null) return "(no activity)";
        s.append(a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) pages(((FragmentActivity) a).getSupportFragmentManager().getFragments(), s);
        List<String> texts = new ArrayList<String>();
        texts(a.getWindow().getDecorView(), texts);
        for (Dialog d : dialogs()) {
            s.append(" + dialog");
            texts.add("|");
            texts(d.getWindow().getDecorView(), texts);
        }
        return s.append("\n   ").append(String.join(" / ", texts)).toString();
    }

    private static void pages(List<Fragment> fs, StringBuilder s) {
        for (Fragment f : fs) {
            if (f == null || !f.isAdded() || (f.getView() != null && !f.isVisible())) continue;
            if (f.getClass().getName().startsWith("com.bumptech.")) continue; // the image loader's own
            s.append(" > ").append(f.getClass().getSimpleName());
            pages(f.getChildFragmentManager().getFragments(), s);
        }
    }

    private static void texts(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = v instanceof EditText ? "[" + ((EditText) v).getText() + "]" : ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim().replace('\n', ' '));
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private void print() {
        if (out == null || stack.isEmpty()) return;
        String now = screen();
        String head = now.substring(0, now.indexOf('\n'));
        if (!head.equals(lastScreen.isEmpty() ? "" : lastScreen.substring(0, lastScreen.indexOf('\n')))) out.println("== " + now);
        lastScreen = now;
    }

    /** Prints the screen now, whether it changed or not. */
    public void show() {
        if (out != null) out.println("== " + screen());
    }

    /**
     * Calls one of the stand-in's endpoints in this process, as the app would over HTTP (path as the app
     * names it after /services, e.g. "/club/login"; params as key, value pairs; a key may repeat).
     * Returns resultData; an error reply fails with its resultMessage.
     */
    @SuppressWarnings("unchecked")
    public Map<String, Object> call(String path, String... keyValues) {
        GameServer.Req r = server.new Req(path);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!r.params.containsKey(keyValues[i])) r.params.put(keyValues[i], new ArrayList<String>());
            r.params.get(keyValues[i]).add(keyValues[i + 1]);
        }
        try {
            Map<String, Object> reply = server.answer(r);
            if (!Integer.valueOf(GameServer.OK).equals(reply.get("resultCode"))) throw new AssertionError(path + ": " + reply.get("resultMessage"));
            return (Map<String, Object>) reply.get("resultData");
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The device's own key, which a guest login sends. */
    public String deviceKey() {
        return android.provider.Settings.Secure.getString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * A guest of this device logged in at the stand-in (a new user without a club), with the guest login
     * saved as FBMLoginManager.updatePhoneLogin keeps it, so the next launch of ActivityIntro logs in by
     * itself. Returns the authKey.
     */
    public String guest() {
        String key = deviceKey();
        authKey = (String) call("/club/login", "loginType", "0", "loginKey", key).get("authKey");
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences(com.cytanor.FBMLoginManager.configPrefName, 0).edit()
                .putString(com.cytanor.FBMLoginManager.loginTypeMeta, "ANDROID")
                .putString(com.cytanor.FBMLoginManager.lastLoginKeyMeta, key).commit();
        return authKey;
    }

    /** {@link #guest()} who has founded the club "Harbour Town FC" (HTF, manager "Alex Morgan") but chosen no players yet. */
    public String newClub() {
        guest();
        call("/club/createClub", "authKey", authKey, "clubName", "Harbour Town FC", "clubInitial", "HTF",
                "coachName", "Alex Morgan", "clubHometown", "Alex Morgan Town", "homeArena", "Harbour Town FC Arena",
                "country", "US", "emblem1", "3", "emblem2", "1", "emblem3", "12", "emblem1Color", "1131114",
                "emblem2Color", "16777215", "emblem3Color", "13828096", "uniformHomeColor", "0", "uniformAwayColor", "6",
                "uniformThirdColor", "10", "coachBirthday", "19800307", "profilePic", "");
        return authKey;
    }

    /**
     * {@link #newClub()} with the offered squad, the loan ace 300604 and the tutorial finished, all through the
     * stand-in's own endpoints; then the app is opened: it logs in by the saved guest login and lands on the
     * main screen (ActivityGameScreen with its club home page), which is returned. The session's authKey is
     * then in {@link #authKey}.
     */
    public com.cytanor.ActivityGameScreen mainScreen() {
        newClub();
        List<String> picks = new ArrayList<String>(java.util.Arrays.asList("authKey", authKey));
        for (Object p : (List<?>) call("/club/getFirstPlayers", "authKey", authKey).get("listPlayers")) {
            picks.add("playerMasterno");
            picks.add(String.valueOf(((Map<?, ?>) p).get("playerMasterno")));
        }
        call("/club/setFirstPlayers", picks.toArray(new String[0]));
        call("/tutorial/setRentalPlayer", "authKey", authKey, "playerMasterno", "300604");
        call("/club/plusTutorialStep", "authKey", authKey, "counter", "2");
        launch(com.cytanor.ActivityIntro.class);
        com.cytanor.ActivityGameScreen ags = runUntil(com.cytanor.ActivityGameScreen.class, 60000);
        run(2000);
        authKey = ((com.cytanor.GlobalApplication) ags.getApplication()).authKey;
        return ags;
    }

    /** The stand-in's user of the app's session (the authKey the app logged in with last). */
    public State.User user() {
        return server.state.userByAuthKey(((com.cytanor.GlobalApplication) org.robolectric.RuntimeEnvironment.getApplication()).authKey);
    }

    /** The authKey of the last {@link #guest()} login, or the one the app logged in with in {@link #mainScreen()}. */
    public String authKey;

    /** Closes every activity, as when the user leaves the app; the stand-in and the saved settings stay. */
    public void finishAll() {
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
        stack.clear();
        requestCodes.clear();
        requestIntents.clear();
        run(100);
    }

    public void stop() {
        // the loading screen's progress thread runs about 2.5 s of real time; let it end with this run
        long wait = loadingStarted + 3000 - System.currentTimeMillis();
        if (wait > 0) try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
        stack.clear();
        server.stop();
    }
}
