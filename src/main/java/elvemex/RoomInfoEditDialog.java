/*
 * Builds its layout in code: two single-line inputs preset to the current name and second name,
 * and a save button. save trims both inputs, refuses an empty name with a toast, and otherwise
 * sends both to RoomApi together with the room's live type. Only a successful reply updates the
 * cached LiveRoomInfo, tells the listener and closes the dialog; an error shows its message and
 * leaves the dialog open for another try.
 */
package elvemex;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Edits a room's name and its second name (the one shown to male users), and saves both.
 */
public class RoomInfoEditDialog extends BaseDialog {
    private final String roomId;
    private final EditText titleEdit;
    private final EditText noticeEdit;
    /**
     * Optional; while it is null, a successful save only updates the cache and closes the dialog.
     */
    private OnSaveListener saveListener;

    public interface OnSaveListener {
        void onSave(String title, String notice);
    }

    public static RoomInfoEditDialog create(Context context, String roomId, String title, String notice) {
        return new RoomInfoEditDialog(context, roomId, title, notice);
    }

    public RoomInfoEditDialog(Context context, String roomId, String title, String notice) {
        super(context);
        this.roomId = roomId;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleEdit = new EditText(context);
        titleEdit.setSingleLine(true);
        titleEdit.setText(title);
        root.addView(titleEdit);
        noticeEdit = new EditText(context);
        noticeEdit.setSingleLine(true);
        noticeEdit.setText(notice);
        root.addView(noticeEdit);
        TextView saveButton = new TextView(context);
        saveButton.setText("\u4fdd\u5b58");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);
        setContentView(root);
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.saveListener = listener;
    }

    /**
     * The room name may not be empty; the second name may.
     */
    void save() {
        // Trimming means a name made only of spaces counts as empty and is refused before any
        // request is sent.
        final String title = titleEdit.getText().toString().trim();
        final String notice = noticeEdit.getText().toString().trim();
        if (StringHelper.isEmptyOrNull(title)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u623f\u95f4\u540d\u79f0");
            return;
        }
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        // The live type comes from the cached room; "" is sent when the room is not in the cache.
        String liveType = roomInfo == null ? "" : roomInfo.getLiveType();
        RoomApi.updateRoomInfo(roomId, liveType, title, notice, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // The room is looked up again on reply, so the cache entry present at that moment
                // is updated, and a room gone from the cache is skipped.
                LiveRoomInfo current = LiveRoomManager.getInstance().getRoom(roomId);
                if (current != null) {
                    current.setName(title);
                    current.setBoyRoomName(notice);
                }
                if (saveListener != null) {
                    saveListener.onSave(title, notice);
                }
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }
}
