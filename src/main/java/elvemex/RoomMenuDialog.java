/*
 * Builds one centered row per item into a vertical layout shown full width at the bottom of the
 * screen. The notice row is added first for everyone; the rest are added only when the cached room
 * exists and the user manages it. Live type "2" adds the two CP modes, "3" adds the seat mode, and
 * both add KTV. A tap closes the dialog and then passes the row's item number to the listener.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The room's "more" menu. Items: 1 three-person CP mode, 2 five-person CP mode, 3 room notice,
 * 4 dark-room seat count, 5 room password, 6 background, 7 settings, 8 public or locked, 9 music,
 * 10 KTV mode. Everyone sees the notice; the room's owner and managers see the items of their
 * room type.
 */
public class RoomMenuDialog extends BaseDialog {
    private final LinearLayout root;
    private OnMenuItemClickListener itemClickListener;

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int item);
    }

    public static RoomMenuDialog create(Context context, String roomId) {
        return new RoomMenuDialog(context, roomId);
    }

    public RoomMenuDialog(Context context, String roomId) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);
        Window window = getWindow();
        // getWindow can return null, and then the dialog keeps its default size and position.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        LiveRoomInfo roomInfo = LiveRoomManager.getInstance().getRoom(roomId);
        addItem(3, "\u623f\u95f4\u516c\u544a");
        // A room missing from the cache shows only the notice row, since no owner or role can be
        // checked.
        if (roomInfo == null || !isManager(roomInfo)) {
            return;
        }
        if (TextUtils.equals("2", roomInfo.getLiveType())) {
            addItem(1, "\u4e09\u4ebaCP\u6a21\u5f0f");
            addItem(2, "\u4e94\u4ebaCP\u6a21\u5f0f");
        }
        if (TextUtils.equals("3", roomInfo.getLiveType())) {
            addItem(4, "\u9ea6\u4f4d\u6a21\u5f0f");
        }
        addItem(5, "\u623f\u95f4\u5bc6\u7801");
        addItem(6, "\u623f\u95f4\u80cc\u666f");
        addItem(7, "\u623f\u95f4\u8bbe\u7f6e");
        // The label follows the room's current state, public or locked, while the item number
        // stays 8 either way.
        addItem(8, roomInfo.isPublicRoom() ? "\u4e0a\u9501\u623f\u95f4" : "\u516c\u5f00\u623f\u95f4");
        addItem(9, "\u97f3\u4e50");
        if (TextUtils.equals("2", roomInfo.getLiveType()) || TextUtils.equals("3", roomInfo.getLiveType())) {
            addItem(10, "KTV");
        }
    }

    /**
     * Any one of three matches grants the manager rows: the user's accid equals the room's accid,
     * or its owner accid, or the room role is "40".
     */
    private static boolean isManager(LiveRoomInfo roomInfo) {
        return TextUtils.equals(AppParams.getAccid(), roomInfo.getAccid())
                || TextUtils.equals(AppParams.getAccid(), roomInfo.getOwnerAccid())
                || TextUtils.equals("40", roomInfo.getRole());
    }

    /**
     * item is captured by each row's click handler, so every row reports its own number; rows
     * appear in the order addItem is called.
     */
    private void addItem(final int item, String text) {
        TextView itemView = new TextView(getContext());
        itemView.setText(text);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so whatever the listener opens
                // does not appear under this menu.
                dismiss();
                if (itemClickListener != null) {
                    itemClickListener.onMenuItemClick(item);
                }
            }
        });
        root.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
