package elvemex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The user card a room shows for a tapped user: name and ID, the user's standing in the room,
 * and an @ button that starts a chat line to them (not shown on the user's own card).
 */
public class UserCardDialog extends BaseDialog {
    private final TextView nameView;
    private final TextView idView;
    private final TextView relationView;
    private final TextView atButton;

    /**
     * What the card hands back to the room: an @ of the user, and the gift source label for a
     * gift sent from the card.
     */
    public interface OnUserActionListener {
        void onAtUser(String nickName, String accid);

        String getGiftSource(String type, int scene);
    }

    public static UserCardDialog create(Activity activity) {
        return new UserCardDialog(activity);
    }

    public UserCardDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        nameView = new TextView(activity);
        idView = new TextView(activity);
        relationView = new TextView(activity);
        atButton = new TextView(activity);
        atButton.setText("@TA");
        root.addView(nameView);
        root.addView(idView);
        root.addView(relationView);
        root.addView(atButton);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public void showCard(String roomId, final UserInfo4 userInfo, UserRelation selfRelation, UserRelation relation,
                        final OnUserActionListener listener) {
        nameView.setText(userInfo.getNickName());
        idView.setText("ID:" + userInfo.getInviteCode());
        relationView.setText(describe(relation));
        relationView.setVisibility(relation == null ? View.GONE : View.VISIBLE);
        boolean self = TextUtils.equals(AppParams.getAccid(), userInfo.getAccid());
        atButton.setVisibility(self ? View.GONE : View.VISIBLE);
        atButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onAtUser(userInfo.getNickName(), userInfo.getAccid());
                }
            }
        });
        show();
    }

    static String describe(UserRelation relation) {
        if (relation == null) {
            return "";
        }
        if (relation.isBanned()) {
            return "\u5df2\u88ab\u7981\u8a00";
        }
        if (relation.isMuted()) {
            return "\u5df2\u88ab\u95ed\u9ea6";
        }
        return TextUtils.equals("40", relation.getRole()) ? "\u7ba1\u7406\u5458" : "";
    }
}
