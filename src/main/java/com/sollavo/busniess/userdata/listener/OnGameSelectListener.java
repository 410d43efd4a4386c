/*
 * Receives the tapped row's adapter position together with its GameBean.
 */
package com.sollavo.busniess.userdata.listener;

import com.sollavo.busniess.userdata.bean.GameBean;

/** A choice of the game selection was tapped. */
public interface OnGameSelectListener {
    void onGameSelected(int position, GameBean bean);
}
