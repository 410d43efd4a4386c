package com.solrarix.client.lib;

import android.content.Context;

import elvemex.ChatListener;
import elvemex.ServiceInitCallback;

/**
 * The customer chat client, started once with the site and app ids. It keeps the listener of the
 * chat screens; a finished chat screen ends the session, which clears it.
 */
public class ChatClient {

    private static ChatClient instance;

    private Context context;
    private String siteId;
    private String appId;
    private ChatListener listener;

    /** A message of the customer chat session. */
    public static class ChatMessage {
    }

    /**
     * Starts the client. Empty ids are refused through the callback; the client connects only
     * when a chat screen opens, so a start with ids succeeds at once.
     */
    public static void init(Context context, String siteId, String appId, ServiceInitCallback callback) {
        if (siteId == null || siteId.length() == 0 || appId == null || appId.length() == 0) {
            if (callback != null) {
                callback.onFailure("siteId or appId is empty");
            }
            return;
        }
        ChatClient client = getInstance();
        client.context = context.getApplicationContext();
        client.siteId = siteId;
        client.appId = appId;
        if (callback != null) {
            callback.onSuccess("init");
        }
    }

    public static synchronized ChatClient getInstance() {
        if (instance == null) {
            instance = new ChatClient();
        }
        return instance;
    }

    public void setChatListener(ChatListener chatListener) {
        listener = chatListener;
    }

    /** Ends the current chat session. */
    public void endSession() {
        listener = null;
    }
}
