// Stand-in for the Cocos2d-x engine class org.cocos2dx.lib.Cocos2dxActivity: the plain Activity the
// match screen extends. The engine is not rebuilt, so there is no library to load and no view of its
// own; the subclass sets its layout and the natives are answered on the host side.
package org.cocos2dx.lib;

import android.app.Activity;

public abstract class Cocos2dxActivity extends Activity {
}
