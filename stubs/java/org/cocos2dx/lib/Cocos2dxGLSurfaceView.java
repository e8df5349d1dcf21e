// Stand-in for the Cocos2d-x engine class org.cocos2dx.lib.Cocos2dxGLSurfaceView: a plain View in the
// match layout where the engine drew the pitch. Nothing is drawn, so the GL settings are taken and
// left unused.
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * setCocos2dxRenderer keeps nothing, so no render thread starts, unlike the engine view, which
 * starts one for its renderer.
 */
public class Cocos2dxGLSurfaceView extends View {

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEGLContextClientVersion(int version) {
	}

	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}
}
