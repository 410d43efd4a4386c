/*
 * Decides what happens once the game entry checker allows entry. It reads the room's game info and
 * refuses with a message when the game is full, started or ended. Otherwise it opens the game by
 * type, "8" through openGameWeb and "6" through openGameUrl; any other type opens nothing and is
 * reported with error type 28 and tag "room_enter_game_error".
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import elvemex.ErrorReport;
import elvemex.GameEntryChecker;
import elvemex.GameRoomInfo;
import elvemex.ReportUtil;
import elvemex.ToastUtils;

class WoWoAudioRoomView$28$7 implements GameEntryChecker.GameEntryCallback {
    final WoWoAudioRoomView$28 parent;
    final String val$gameId;
    final String val$gameType;
    final String val$gameUrl;

    WoWoAudioRoomView$28$7(WoWoAudioRoomView$28 woWoAudioRoomView$28, String str, String str2, String str3) {
        this.parent = woWoAudioRoomView$28;
        val$gameType = str;
        val$gameId = str2;
        val$gameUrl = str3;
    }

    @Override
    public void onEntryAllowed() {
        GameRoomInfo roomGameInfo = this.parent.roomView.roomInfoProvider.getRoomGameInfo();
        // A null game info skips every check and the game still opens, with an empty name.
        if (roomGameInfo != null) {
            int maxMemberCount = roomGameInfo.getMaxMemberCount();
            // Full means the member count equals the maximum: 6 of 6 stops here, 5 of 6 goes on.
            if (roomGameInfo.getMemberCount() == maxMemberCount) {
                ToastUtils.show("游戏人数已满，无法加入");
                return;
            }
            // Status 1 and 2 stop entry; any other value goes on to open the game.
            int status = roomGameInfo.getStatus();
            if (status == 1) {
                ToastUtils.show("游戏已开始，无法加入");
                return;
            } else if (status == 2) {
                ToastUtils.show("游戏已结束，无法加入");
                return;
            }
        }
        if (TextUtils.equals("8", val$gameType)) {
            this.parent.roomView.gameWebLayout.openGameWeb(val$gameId, roomGameInfo != null ? roomGameInfo.getGameName() : "", val$gameUrl);
        } else if (TextUtils.equals("6", val$gameType)) {
            this.parent.roomView.gameWebLayout.openGameUrl(val$gameId, roomGameInfo != null ? roomGameInfo.getGameName() : "", val$gameUrl);
        } else {
            // The report carries the type, URL and id so the unknown case can be traced.
            ErrorReport errorReport = new ErrorReport();
            errorReport.setErrorType(28);
            errorReport.setTag("room_enter_game_error");
            errorReport.setDetail("出现未知游戏类型:" + val$gameType + "---gameUrl:" + val$gameUrl + "---gameId:" + val$gameId);
            ReportUtil.send(errorReport);
        }
    }
}
