package elvemex;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

/**
 * Confirm dialog that logs show, confirm and close events. Type "8" uses a fixed event id and also
 * reports on close. Other types derive the id from category.
 */
public class ConfirmDialog extends BaseDialog {
    private String category;
    private boolean confirmed;
    private int count;
    private String iconUrl;
    private String imageUrl;
    private OnConfirmListener listener;
    private String message;
    private final String roomId;
    private String title;
    private String type;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static ConfirmDialog create(Context context, String roomId, String imageUrl, String title, String category, String iconUrl, String message, int count, String type) {
        return new ConfirmDialog(context, roomId, imageUrl, title, category, iconUrl, message, count, type);
    }

    /**
     * initViews runs inside the constructor. Every field it reads must be assigned before this
     * call, or the dialog renders and logs nulls.
     */
    private ConfirmDialog(Context context, String roomId, String imageUrl, String title, String category, String iconUrl, String message, int count, String type) {
        super(context, R.style.common_dialog);
        this.roomId = roomId;
        this.imageUrl = imageUrl;
        this.title = title;
        this.category = category;
        this.iconUrl = iconUrl;
        this.message = message;
        this.count = count;
        this.type = type;
        initViews();
    }

    private void initViews() {
        TextView cancelView;
        // Inflated without a parent. Width, height and position are set later on the window in
        // setupWindow.
        View rootView = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.ek, null);
        setContentView(rootView);
        TextView confirmButton = (TextView) rootView.findViewById(com.xyz.wowokaihei.R.id.ad2);
        confirmButton.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_8A75F7), DisplayUtils.dpToPx(27)));
        cancelView = rootView.findViewById(com.xyz.wowokaihei.R.id.alc);
        ImageView closeView = rootView.findViewById(com.xyz.wowokaihei.R.id.p7);
        ImageView iconView = rootView.findViewById(com.xyz.wowokaihei.R.id.q0);
        ImageView imageView = rootView.findViewById(com.xyz.wowokaihei.R.id.oj);
        TextView titleView = rootView.findViewById(com.xyz.wowokaihei.R.id.ajr);
        TextView messageView = (TextView) rootView.findViewById(com.xyz.wowokaihei.R.id.agk);
        ImageLoader.loadImageWithError(context, iconView, iconUrl, com.xyz.wowokaihei.R.drawable.vc);
        ImageLoader.loadImage(context, imageView, imageUrl);
        titleView.setText(title);
        messageView.setText(message);
        if (TextUtils.equals("8", type)) {
            ActivityLogger2.logShow("100000489");
        } else {
            // Only "woc_cat" and "woc_wolf" map to an event id. Other categories get none.
            ActivityLogger2.logShow(eventIdFor(category), String.valueOf(count));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Set before dismiss so that the dismiss listener skips the close logging and
                // report. The confirm click is logged only when a listener is set.
                ConfirmDialog.this.confirmed = true;
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm();
                    if (TextUtils.equals("8", ConfirmDialog.this.type)) {
                        ActivityLogger2.logClick("100000489", ConfirmDialog.this.category);
                    } else {
                        ActivityLogger2.logClick(ConfirmDialog.this.eventIdFor(ConfirmDialog.this.category), String.valueOf(ConfirmDialog.this.count));
                    }
                }
                ConfirmDialog.this.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConfirmDialog.this.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ConfirmDialog.this.dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // Reached with confirmed false by every dismissal except the confirm button,
                // including the close and cancel views.
                if (!ConfirmDialog.this.confirmed) {
                    if (TextUtils.equals("8", ConfirmDialog.this.type)) {
                        RoomApi.reportGameEnter(4, ConfirmDialog.this.roomId, ConfirmDialog.this.category);
                        ActivityLogger2.logClose("100000489");
                    } else {
                        ActivityLogger2.logClose(ConfirmDialog.this.eventIdFor(ConfirmDialog.this.category), String.valueOf(ConfirmDialog.this.count));
                    }
                }
                // Reset so that a dialog shown again starts unconfirmed.
                ConfirmDialog.this.confirmed = false;
            }
        });
        setupWindow();
    }

    private String eventIdFor(String category) {
        if (TextUtils.equals(category, "woc_cat")) {
            return "100000416";
        }
        if (TextUtils.equals(category, "woc_wolf")) {
            return "100000481";
        }
        return "";
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.listener = onConfirmListener;
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // 17 is Gravity.CENTER and -2 is WRAP_CONTENT. The dialog is 280dp wide, moved up 10dp,
        // and nothing behind it is dimmed.
        attributes.gravity = 17;
        attributes.dimAmount = 0.0f;
        attributes.y = -DisplayUtils.dpToPx(10);
        attributes.width = DisplayUtils.dpToPx(280);
        attributes.height = -2;
        window.setAttributes(attributes);
    }
}
