/*
 * Callbacks for clicks and long clicks on a Message2, and for selection by position.
 */
package com.solrarix.client.ui.keyboard;

public interface MessageItemListener {
    void onMessageClick(Message2 message);

    void onMessageLongClick(Message2 message);

    void onItemSelected(int position);
}
