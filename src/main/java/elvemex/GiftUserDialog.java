/*
 * Bottom-anchored dialog that inflates a layout holding a gift-user view and passes recipient data
 * through to it. The constructor inflates the layout and sets up the window, so bindGiftData can
 * be called right after create. Both show and dismiss depend on whether the dialog's context is an
 * Activity and on that Activity's state.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.gift.view.WoWoChatRoomGiftUserView;
import com.xyz.wowokaihei.R;

/**
 * 收礼人列表弹窗
 */
public class GiftUserDialog extends BaseDialog {

    /**
     * Set once in initView, which runs in the constructor, so bindGiftData can rely on it being
     * looked up already.
     */
    private WoWoChatRoomGiftUserView giftUserView;

    public static GiftUserDialog create(Context context) {
        return new GiftUserDialog(context);
    }

    public GiftUserDialog(Context context) {
        super(context, R.style.ne);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.eu, null);
        setContentView(view);

        giftUserView = view.findViewById(R.id.d9);
        applyWindowParams();
    }

    private void applyWindowParams() {
        // getWindow can return null, so the layout attributes are applied only when a window
        // exists.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            // A dim amount of 0 leaves the screen behind the dialog undimmed.
            params.dimAmount = 0f;

            window.setWindowAnimations(R.style.g);
            window.setAttributes(params);
        }
    }

    /**
     * Passes every argument through unchanged, plus a fixed trailing false flag.
     */
    public void bindGiftData(String dataType, UserInfo4 userBean, FamilyMemberInfo roomSeatInfo, FamilyMemberInfo cpSeatInfo, WoWoChatRoomGiftUserView.ActionCallback callback) {
        giftUserView.bindUserData(dataType, userBean, roomSeatInfo, cpSeatInfo, callback, false);

    }

    @Override
    public void show() {
        // A non-Activity context never shows the dialog, and a finishing Activity skips showing
        // it.
        if(mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (!activity.isFinishing()) {
                super.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // With a non-Activity context (the card never shows) or once the Activity is destroyed
        // (its windows are gone), dismiss does nothing; a finishing Activity still closes it.
        if(mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (!activity.isDestroyed()) {
                super.dismiss();
            }
        }
    }
}
