/*
 * A callback with two outcomes: onCommit carries the type as an int and the topics as a JSON
 * string.
 */
package com.sollavo.busniess.userdata.listener;

/** The game selection was committed (the game type and the chosen topics as JSON) or skipped. */
public interface OnSelectGameListener {
    void onCommit(int type, String interestTopic);

    void onSkip();
}
