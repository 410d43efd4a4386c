/*
 * Decides whether a game invite can be joined, and opens the game. When the room has current game
 * info, joining is blocked with a logged message if the game is full or its status is 1 or 2. With
 * no info, no checks run. Type "8" opens the H5 game view and type "6" the native one, with an
 * empty name when info is missing. Any other type is reported as error code 28, carrying the type,
 * URL and id.
 */
package com.sollavo.busniess.chatroom.view;

import android.text.TextUtils;

import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.report.entity.ErrorReport;
import com.sollavo.business.report.manager.ErrorReporter;
import com.sollavo.busniess.chatroom.bean.RoomGameInfo;
import com.sollavo.busniess.chatroom.dialog.GameInviteDialog;

class AudioRoomView$28$7 implements GameInviteDialog.OnJoinGameListener {
    final AudioRoomView$28 outer;

    final String gameType;

    final String gameId;

    final String gameUrl;

    AudioRoomView$28$7(AudioRoomView$28 outer, String gameType, String gameId, String gameUrl) {
        this.outer = outer;
        this.gameType = gameType;
        this.gameId = gameId;
        this.gameUrl = gameUrl;
    }

    @Override
    public void onJoinGame() {
        RoomGameInfo gameInfo = outer.view.gameStatusView.getRoomGameInfo();
        if (gameInfo != null) {
            int maxMemberCount = gameInfo.getMaxMemberCount();
            // Only an exact match with the maximum counts as full: 6 of 6 blocks, while 5 of 6
            // passes.
            if (gameInfo.getMemberCount() == maxMemberCount) {
                LogUtil.logMessage("游戏人数已满，无法加入");
                return;
            }
            int status = gameInfo.getStatus();
            // Statuses 1 and 2 block with different messages; any other status lets the join go
            // on.
            if (status == 1) {
                LogUtil.logMessage("游戏已开始，无法加入");
                return;
            } else if (status == 2) {
                LogUtil.logMessage("游戏已结束，无法加入");
                return;
            }
        }
        if (TextUtils.equals("8", gameType)) {
            outer.view.gameH5View.openGameH5(gameId, gameInfo != null ? gameInfo.getGameName() : "", gameUrl);
        } else if (TextUtils.equals("6", gameType)) {
            outer.view.gameH5View.openGameNative(gameId, gameInfo != null ? gameInfo.getGameName() : "", gameUrl);
        } else {
            // An unknown type opens nothing and shows the user nothing; it is only reported.
            ErrorReport report = new ErrorReport();
            report.setCode(28);
            report.setTag("room_enter_game_error");
            report.setMessage("出现未知游戏类型:" + gameType + "---gameUrl:" + gameUrl + "---gameId:" + gameId);
            ErrorReporter.report(report);
        }
    }
}
