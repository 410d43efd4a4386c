/*
 * Shows a confirm dialog that names the user. On confirm, it asks RoomApi to invite the user's
 * accid onto a seat and then closes the dialog.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;

/**
 * What the invite icon of a room user card offers: inviting that user onto a mic seat of the
 * room, after a confirmation.
 */
public class SeatActionDialog {
    private final Context context;

    public SeatActionDialog(Context context) {
        this.context = context;
    }

    public void show(final String roomId, final UserInfo4 userInfo) {
        // Without a user there is no name or accid to use, so no dialog opens.
        if (userInfo == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(context);
        dialog.setContent("邀请" + userInfo.getNickName() + "上麦？");
        dialog.setConfirmListener(new ShareDialog.ShareActionListener() {
            @Override
            public void onAction(Dialog d) {
                // The result is not awaited, because no callback is passed, and the dialog closes
                // right after the request is sent.
                RoomApi.inviteToMike(roomId, userInfo.getAccid(), 0, null);
                if (d != null) {
                    d.dismiss();
                }
            }
        });
        dialog.show();
    }
}
