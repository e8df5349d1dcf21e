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
import android.widget.TextView;

import com.cytanor.network.FBMService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Host {
    public final GameServer server;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Intent> requestIntents = new ArrayList<Intent>();
    public PrintStream out;
    private String lastScreen = "";

    public Host(PrintStream out) {
        this.out = out;
        server = GameServer.start();
        FBMService.BASE_URL = server.url();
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
            if (out != null) out.println("-- (outside the app) " + intent);
            return;
        }
        if (!stack.isEmpty()) top().getWindow(); // the caller stays below
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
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
                Thread.sleep(10);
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

    /** The dialog windows now showing, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<Dialog>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) shown.add(d);
        return shown;
    }

    /** Finds a shown view by id, in the newest dialog first, then the activity. */
    public View view(int id) {
        View v = find(id);
        if (v == null) throw new AssertionError("no view " + id + " on " + screen());
        return v;
    }

    private View find(int id) {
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

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) stack.get(i).pause().stop().destroy();
        stack.clear();
        server.stop();
    }
}
