/*
 * Shows a dialog, built in code, with a single name field and a save button. save sends the
 * trimmed name to RoomApi as both room names. On success it writes the name into the cached
 * LiveRoomInfo, tells the OnSaveListener and closes the dialog.
 */
package elvemex;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Renames a family room: one name field, saved to the server as both room names.
 */
public class FamilyRoomNameDialog extends BaseDialog {
    /**
     * Used both to look up the cached room for its live type and as the room to update.
     */
    private final String roomId;
    private final EditText nameEdit;
    private OnSaveListener saveListener;

    public interface OnSaveListener {
        void onSave(String name);
    }

    public static FamilyRoomNameDialog create(Context context, String roomId, String title) {
        return new FamilyRoomNameDialog(context, roomId, title);
    }

    public FamilyRoomNameDialog(Context context, String roomId, String title) {
        super(context);
        this.roomId = roomId;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(context);
        nameEdit.setSingleLine(true);
        // The field starts with the given title, so saving without edits sends the current name
        // again.
        nameEdit.setText(title);
        root.addView(nameEdit);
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
     * An empty name is refused with a toast and nothing is sent.
     */
    void save() {
        // The name is trimmed, so input made only of spaces counts as empty.
        final String name = nameEdit.getText().toString().trim();
        if (StringHelper.isEmptyOrNull(name)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u623f\u95f4\u540d\u79f0");
            return;
        }
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        // If the room is not in LiveRoomManager's cache, the update is sent with an empty live
        // type.
        String liveType = roomInfo == null ? "" : roomInfo.getLiveType();
        RoomApi.updateRoomInfo(roomId, liveType, name, name, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // The room is looked up again rather than reusing roomInfo, since the cache may
                // have changed while the request was running. If the room is no longer cached,
                // only the listener learns the new name.
                LiveRoomInfo current = LiveRoomManager.getInstance().getRoom(roomId);
                if (current != null) {
                    current.setName(name);
                    current.setBoyRoomName(name);
                }
                if (saveListener != null) {
                    saveListener.onSave(name);
                }
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                // On error the server's message is shown and the dialog stays open with the typed
                // name, so the user can retry.
                ToastUtils.show(msg);
            }
        });
    }
}
