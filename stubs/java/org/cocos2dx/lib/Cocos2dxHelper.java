// Stand-in for the Cocos2d-x engine class org.cocos2dx.lib.Cocos2dxHelper: keeps the running engine
// activity. Each init replaces it, so a new match screen is the one returned.
package org.cocos2dx.lib;

import android.app.Activity;

/**
 * init only stores the activity, whereas the engine's init also sets up assets and audio.
 */
public class Cocos2dxHelper {

	private static Activity sActivity;

	public static void init(Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}
}
