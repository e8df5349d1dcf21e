// Stand-in for the Cocos2d-x engine class org.cocos2dx.lib.Cocos2dxRenderer: the renderer handed to
// the GL view. There is no GL drawing in the stand-in, so it has nothing to do.
package org.cocos2dx.lib;

/**
 * It implements no GL renderer interface, unlike the engine's class.
 */
public class Cocos2dxRenderer {
}
