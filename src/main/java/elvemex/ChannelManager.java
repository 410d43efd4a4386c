/*
 * Static helpers that join or leave an IM group used as a chat room. Joining reports success or
 * failure through an optional Boolean callback, and on failure it also sends an error report with
 * the SDK's code and description; leaving sends the request and returns no result.
 */
package elvemex;

import com.tencent.imsdk.v2.V2TIMCallback;

public class ChannelManager {

    /**
     * 进入聊天室
     *
     * @param chatRoomId 聊天室ID
     * @param callback   结果回调
     */
    public static void joinChatRoom(String chatRoomId, final Consumer<Boolean> callback) {
        // An empty or null ID returns at once without calling the callback, so a caller waiting on
        // it never hears back.
        if (StringHelper.isEmptyOrNull(chatRoomId)) {
            return;
        }
        ConversationRepository.joinGroup(chatRoomId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.accept(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.accept(false);
                }
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(4);
                errorReport.setEventName("im_chat_av_room_error");
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                ReportUtil.send(errorReport);
            }
        });
    }

    /**
     * 退出聊天室
     *
     * @param chatRoomId 聊天室ID
     */
    public static void quitChatRoom(String chatRoomId) {
        if (StringHelper.isEmptyOrNull(chatRoomId)) {
            return;
        }
        ConversationRepository.quitGroup(chatRoomId);
    }

}
