package elvemex;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * Sends a seat user's warning once the admin has picked its reason: a list of the message's
 * reasons; the picked one becomes the warning text and the message goes to the room (event 52),
 * which removes the user with that reason.
 */
public class WarnSender {
    private final Context context;

    public WarnSender(Context context) {
        this.context = context;
    }

    public void send(RoomWarnMessage message) {
        List<FlagLabel> labels = message.getPowerWarningInfoList();
        String[] items = new String[labels.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = labels.get(i).getLabel();
        }
        new AlertDialog.Builder(context)
                .setItems(items, (dialog, which) -> {
                    labels.get(which).setSelected(true);
                    message.setWarnContent(items[which]);
                    EventDispatcher.getDefault().post(52, message);
                })
                .show();
    }
}
