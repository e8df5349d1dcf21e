// Stand-in for the Cocos2d-x engine class org.cocos2dx.lib.Cocos2dxHandler: the engine's Handler on
// the activity's main looper.
package org.cocos2dx.lib;

import android.os.Handler;

/**
 * Posted messages are dropped, whereas the engine's handler shows dialogs and edit boxes.
 */
public class Cocos2dxHandler extends Handler {

	public Cocos2dxHandler(Cocos2dxActivity activity) {
		super(activity.getMainLooper());
	}
}
