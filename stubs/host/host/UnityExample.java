// Example of Unity's part for the SDK bridge (com.welretia.cn.unionlibrary.SuperSDKManager), a library
// that Unity loads: it calls the bridge's init, login, pay and exit as Unity does (the private static
// ...ForUnity methods by reflection) and prints what comes back through UnityPlayer.UnitySendMessage.
// It pays nothing: it cancels the beta pay dialog. Run:
// mvn -q test -Dtest=host.UnityExample -Dsurefire.failIfNoSpecifiedTests=false
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welretia.cn.unionlibrary.Loader.listener.InitListener;
import com.welretia.cn.unionlibrary.SuperSDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        UnityPlayer.setMessageListener(new UnityPlayer.MessageListener() {
            @Override
            public void onMessage(String gameObject, String methodName, String message) {
                System.out.println("Unity <- " + gameObject + "." + methodName + "(" + message + ")");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperSDKManager sdk = SuperSDKManager.getInstance();
        sdk.applicationOnCreate(RuntimeEnvironment.getApplication());
        sdk.onCreate(activity, false, new InitListener() {
            @Override
            public void onComplete(String s) {
                System.out.println("init: " + s);
            }
        });
        unity("loginForUnity", new Class<?>[]{Activity.class, String.class}, activity, "SDKObject");
        press("OK");
        unity("payForUnity", new Class<?>[]{Context.class, int.class, String.class}, activity, 3, "SDKObject");
        press("Cancel");
        unity("exitForUnity", new Class<?>[]{Context.class, String.class}, activity, "SDKObject");
        press("Cancel");
    }

    private static void unity(String name, Class<?>[] types, Object... args) throws Exception {
        System.out.println("Unity -> " + name);
        Method m = SuperSDKManager.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(null, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button with this text in the dialog on top. */
    private static void press(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View b = find(d.getWindow().getDecorView(), text);
        System.out.println("dialog: " + text);
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }
}
