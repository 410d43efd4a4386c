package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the host how to start a match game in the room: "1" with the users on seats, "2" open to
 * the whole room.
 */
public class GameModeDialog extends BaseDialog {
    private final String roomId;
    private OnStartListener startListener;

    public interface OnStartListener {
        void onStart(String mode);
    }

    public static GameModeDialog create(Context context, String roomId) {
        return new GameModeDialog(context, roomId);
    }

    public GameModeDialog(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(modeButton(context, "1", "\u9ea6\u4e0a\u6210\u5458\u5f00\u5c40"));
        root.addView(modeButton(context, "2", "\u5168\u623f\u95f4\u5f00\u5c40"));
        setContentView(root);
    }

    private TextView modeButton(Context context, final String mode, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, DensityUtils.dp2px(12), 0, DensityUtils.dp2px(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (startListener != null) {
                    startListener.onStart(mode);
                }
            }
        });
        return button;
    }

    public void setOnStartListener(OnStartListener listener) {
        this.startListener = listener;
    }
}
