/*
 * Keeps one static IM message listener shared by all screens. addListener registers it with the IM
 * service when the first listener arrives, and removeListener unregisters it when the last one
 * leaves. Both are synchronized, so the empty check and the service call stay together. The class
 * also stores the chat side's event listener and conversation callbacks keyed by name.
 */
package elvemex;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each message that the IM service delivers to ChatMessageHandler (an administrator's ban,
 * the message sound in a room) and then to every listener added, in the order they were added,
 * except messages from senders that IMSender blocked. It listens to the IM service while it has
 * at least one listener.
 */
public class ChatRouterImpl {

    /**
     * Copy-on-write, so dispatch iterates a snapshot and a listener may remove itself while it is
     * being called without disturbing the loop.
     */
    private static final List<ImMessageListener> listeners = new CopyOnWriteArrayList<>();

    private static final V2TIMAdvancedMsgListener msgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // A blocked sender's message reaches neither ChatMessageHandler nor any listener.
            if (IMSender.isBlocked(msg.getSender())) {
                return;
            }
            ChatMessageHandler.handleMessage(msg);
            for (ImMessageListener listener : listeners) {
                listener.onMessageReceived(msg);
            }
        }
    };

    public static synchronized void addListener(ImMessageListener listener) {
        // Null and duplicate listeners are ignored, so each listener is called once per message.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        if (listeners.isEmpty()) {
            V2TIMManager.getMessageManager().addAdvancedMsgListener(msgListener);
        }
        listeners.add(listener);
    }

    public static synchronized void removeListener(ImMessageListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        }
    }

    /** The chat screens' names for addListener and removeListener. */
    public static void addMessageListener(ImMessageListener listener) {
        addListener(listener);
    }

    public static void removeMessageListener(ImMessageListener listener) {
        removeListener(listener);
    }

    public static void registerListener(ImMessageListener listener) {
        addListener(listener);
    }

    public static void unregisterListener(ImMessageListener listener) {
        removeListener(listener);
    }

    /** Drops every listener and stops listening to the IM service (the account was banned). */
    public static synchronized void clearRoute() {
        // Unregisters only when there was something to remove; the event listener and conversation
        // callbacks are left as they are.
        if (!listeners.isEmpty()) {
            listeners.clear();
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(msgListener);
        }
    }

    private static ChatEventListener eventListener;
    private static final Map<String, ConversationCallback> conversationCallbacks = new ConcurrentHashMap<>();

    /** The chat side's event listener (ChatRouter's register), kept until unregister. */
    public static synchronized void register(Context context, int routerType, ChatEventListener listener) {
        // Only the listener is kept, and a later call replaces it.
        eventListener = listener;
    }

    public static synchronized void unregister() {
        eventListener = null;
        conversationCallbacks.clear();
    }

    public static synchronized ChatEventListener getEventListener() {
        return eventListener;
    }

    /** A conversation callback under its interface and method name. */
    public static void register(String interfaceName, String methodName, ConversationCallback conversationCallback) {
        // Keyed as interface.method; registering the same pair again replaces the earlier
        // callback, and unregister clears them all.
        conversationCallbacks.put(interfaceName + "." + methodName, conversationCallback);
    }
}
