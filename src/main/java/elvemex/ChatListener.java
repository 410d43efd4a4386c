/*
 * Callback contract for a chat activity's lifecycle and its incoming messages and events; each
 * required method receives the activity. The default methods do nothing, so implementers override
 * only the status, event, message, session, text or close notifications they need.
 */
package elvemex;

import com.solrarix.client.ui.ClientChatActivity;

public interface ChatListener {

    void onChatStart(ClientChatActivity milink);

    void onChatMessage(ClientChatActivity milink, com.solrarix.client.lib.ChatClient.ChatMessage message);

    void onChatEvent(ClientChatActivity milink, BaseMessage message);

    void onChatPause(ClientChatActivity milink);

    void onChatResume(ClientChatActivity milink);

    void onChatStop(ClientChatActivity milink);

    void onChatDestroy(ClientChatActivity milink);

    default void onStatusCode(int statusCode) {}
    default void onEvent(com.solrarix.client.lib.EventMessage  message) {}
    default void onMessage(com.solrarix.client.lib.ChatClient.ChatMessage message) {}
    default void onSession(BaseMessage message) {}
    default void onText(String message) {}
    default void onClosed(String message) {}
}
