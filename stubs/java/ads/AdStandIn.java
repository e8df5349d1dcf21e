// Stand-in for the ad network (rewarded videos and interstitials) that ActivityGameScreen shows:
// no ad library is named in the source and no network is reached here, so no ad is shown; each ad
// is reported, on the main thread, as played to its end and closed.
package ads;

import android.os.Handler;
import android.os.Looper;

public class AdStandIn {

	public interface AdListener {
		/**
		 * Called once the ad has closed; rewarded is true when the viewer earned the reward.
		 */
		void onAdClosed(boolean rewarded);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void showRewardedVideo(AdListener listener) {
		close(listener, true);
	}

	public void showInterstitial(AdListener listener) {
		close(listener, false);
	}

	private void close(final AdListener listener, final boolean rewarded) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdClosed(rewarded);
			}
		});
	}
}
