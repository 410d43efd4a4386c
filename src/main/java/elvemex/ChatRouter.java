/*
 * Static entry point that forwards every call unchanged to ChatRouterImpl. It covers registering
 * an event listener for a context and router type, unregistering, reading that listener back, and
 * registering a conversation callback under an interface name and a method name.
 */
package elvemex;

import android.content.Context;

public class ChatRouter {

    public static void register(Context context, int routerType, ChatEventListener listener) {
        ChatRouterImpl.register(context, routerType, listener);
    }

    public static void unregister() {
        ChatRouterImpl.unregister();
    }

    public static ChatEventListener getEventListener() {
        return ChatRouterImpl.getEventListener();
    }

    public static void register(String interfaceName, String methodName, ConversationCallback conversationCallback) {
        ChatRouterImpl.register(interfaceName, methodName, conversationCallback);
    }
}
