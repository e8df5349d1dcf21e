// Stand-in for Unity's com.unity3d.player.UnityPlayer: UnitySendMessage hands each message to the
// listener the host registered with setMessageListener; with none registered it is dropped.
package com.unity3d.player;

/**
 * The listener runs at once on the caller's thread, while Unity delivers each message on a later
 * frame.
 */
public class UnityPlayer {

    public interface MessageListener {
        void onMessage(String gameObject, String methodName, String message);
    }

    private static volatile MessageListener messageListener;

    public static void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        MessageListener listener = messageListener;
        if (listener != null)
            listener.onMessage(gameObject, methodName, message);
    }
}
