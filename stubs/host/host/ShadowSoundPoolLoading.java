// The host's audio system under Robolectric: a sound loaded into a SoundPool reports that it has loaded,
// on the main looper, as a phone does once the file is decoded.
package host;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Reports every resource load as succeeded on the main looper, after load returns its id.
 */
@Implements(SoundPool.class)
public class ShadowSoundPoolLoading extends ShadowSoundPool {
    @Override
    @Implementation
    protected int load(Context context, final int resId, int priority) {
        int id = super.load(context, resId, priority);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyResourceLoaded(resId, true);
            }
        });
        return id;
    }
}
