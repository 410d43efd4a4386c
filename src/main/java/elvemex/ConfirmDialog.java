/*
 * Builds one of four confirm dialogs depending on the constructor, each with its own layout,
 * window setup and listener field. The create factory makes a dialog with an icon, image, title
 * and message that logs show, confirm and close events. The Context constructors make a price
 * confirmation whose remember toggle is saved to a preference. The ActionListener constructor
 * makes a bottom sheet, and the theme constructor makes a centred sure/cancel dialog. Setters and
 * listeners only take effect in the form whose init method wires them, so pick the constructor
 * first and then use that form's setters.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

/**
 * Confirm dialog that logs show, confirm and close events. Type "8" uses a fixed event id and also
 * reports on close. Other types derive the id from category.
 *
 * Built with a context only, it is the song-request price confirmation with a "don't remind again"
 * option.
 */
public class ConfirmDialog extends BaseDialog {
    /**
     * Chooses the event id in eventIdFor and is passed with the click logs and the game-enter
     * report.
     */
    private String category;
    /**
     * Set by the confirm button and checked when the dialog dismisses, so a confirmed dismissal is
     * not also logged as a close.
     */
    private boolean confirmed;
    /**
     * Logged as text alongside the category event ids.
     */
    private int count;
    private String iconUrl;
    private String imageUrl;
    private OnConfirmListener listener;
    private String message;
    /**
     * Only the create factory gives this a value; every other constructor sets it to null.
     */
    private final String roomId;
    private String title;
    /**
     * The value "8" switches logging to a fixed event id and adds the game-enter report on close.
     */
    private String type;

    /**
     * These six views are found only by initViews(Context), so setContent, setSubContent and the
     * button setters need a dialog built through a Context constructor.
     */
    private TextView titleText;
    private TextView contentView;
    private TextView confirmButton;
    private TextView cancelButton;
    private ImageView rememberCheckIcon;
    private LinearLayout rememberLayout;

    private ConfirmListener confirmListener;
    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;

    /**
     * Starts false, so confirming without touching the toggle saves true to the preference.
     */
    private boolean rememberChecked;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static ConfirmDialog create(Context context, String roomId, String imageUrl, String title, String category, String iconUrl, String message, int count, String type) {
        return new ConfirmDialog(context, roomId, imageUrl, title, category, iconUrl, message, count, type);
    }

    /**
     * Fields are stored before initViews because it reads them to fill the views and log the show
     * event.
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

    public ConfirmDialog(Context context, OnConfirmListener onConfirmListener) {
        this(context);
        setOnConfirmListener(onConfirmListener);
    }

    /**
     * Also reached through the OnConfirmListener constructor; builds the price form and sizes its
     * window to 290dp.
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.common_dialog);
        this.roomId = null;
        initViews(context);
        setupConfirmWindow();
    }

    private void initViews() {
        TextView cancelView;
        View rootView = LayoutInflater.from(getContext()).inflate(com.xyz.wowokaihei.R.layout.ek, null);
        setContentView(rootView);
        TextView confirmButton = (TextView) rootView.findViewById(com.xyz.wowokaihei.R.id.ad2);
        // The confirm button gets a background of color_8A75F7 with a 27dp corner radius.
        confirmButton.setBackground(DrawableUtils.createRoundedDrawable(ResourceUtils.getColor2(R.color.color_8A75F7), DisplayUtils.dpToPx(27)));
        cancelView = rootView.findViewById(com.xyz.wowokaihei.R.id.alc);
        ImageView closeView = rootView.findViewById(com.xyz.wowokaihei.R.id.p7);
        ImageView iconView = rootView.findViewById(com.xyz.wowokaihei.R.id.q0);
        ImageView imageView = rootView.findViewById(com.xyz.wowokaihei.R.id.oj);
        TextView titleView = rootView.findViewById(com.xyz.wowokaihei.R.id.ajr);
        TextView messageView = (TextView) rootView.findViewById(com.xyz.wowokaihei.R.id.agk);
        // The icon falls back to drawable vc if loading fails; the main image has no fallback.
        ImageLoader.loadImageWithError(getContext(), iconView, iconUrl, com.xyz.wowokaihei.R.drawable.vc);
        ImageLoader.loadImage(getContext(), imageView, imageUrl);
        titleView.setText(title);
        messageView.setText(message);
        // The show event is logged here, while the dialog is being built, not when show() is
        // called. For example, a type other than "8" with category woc_wolf and count 3 logs id
        // 100000481 with "3".
        if (TextUtils.equals("8", type)) {
            ActivityLogger2.logShow("100000489");
        } else {
            ActivityLogger2.logShow(eventIdFor(category), String.valueOf(count));
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // confirmed is set before dismiss so the dismiss listener skips close logging; the
                // click is logged only when a listener is set, but the dialog dismisses either
                // way.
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
        // Runs on every dismissal, including the close and cancel views, so each dismissal without
        // a confirm is logged as a close.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                if (!ConfirmDialog.this.confirmed) {
                    if (TextUtils.equals("8", ConfirmDialog.this.type)) {
                        // For type "8" the close also reports code 4 with the room id and category
                        // to RoomApi.
                        RoomApi.reportGameEnter(4, ConfirmDialog.this.roomId, ConfirmDialog.this.category);
                        ActivityLogger2.logClose("100000489");
                    } else {
                        ActivityLogger2.logClose(ConfirmDialog.this.eventIdFor(ConfirmDialog.this.category), String.valueOf(ConfirmDialog.this.count));
                    }
                }
                // Cleared so that a later dismissal of the same dialog, after it is shown again,
                // is judged afresh.
                ConfirmDialog.this.confirmed = false;
            }
        });
        setupWindow();
    }

    /**
     * Maps woc_cat to 100000416 and woc_wolf to 100000481; any other category, null included,
     * gives the empty string.
     */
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
        // The dialog is 280dp wide, moved up 10dp, and nothing behind it is dimmed.
        attributes.gravity = Gravity.CENTER;
        attributes.dimAmount = 0.0f;
        attributes.y = -DisplayUtils.dpToPx(10);
        attributes.width = DisplayUtils.dpToPx(280);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Builds the price-confirmation form, whose confirm, cancel and dismiss listeners are kept
     * apart from the factory form's.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.eo, null);
        setContentView(view);
        // The background is color #201F3D with 16dp corners.
        view.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#201F3D"), DisplayUtils.dpToPx(16)));
        titleText = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        confirmButton = view.findViewById(R.id.tv_confirm);
        cancelButton = view.findViewById(R.id.tv_cancel);
        rememberLayout = view.findViewById(com.xyz.sollavo.R.id.w1);
        rememberCheckIcon = view.findViewById(com.xyz.sollavo.R.id.m3);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then saves the inverse of the toggle under ktv_dialog_tips, so
                // ticking it stores false, then calls confirmListener with this dialog.
                dismiss();
                PreferenceStore.put("ktv_dialog_tips", !rememberChecked);
                if (confirmListener != null) {
                    confirmListener.onConfirm(ConfirmDialog.this);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without touching the preference.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(ConfirmDialog.this);
                }
            }
        });
        // Because both buttons call dismiss, dismissListener fires after either one as well as on
        // any other dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory flag and the icon change here; the preference is written on
                // confirm. Drawable mq marks checked and mr unchecked.
                rememberChecked = !rememberChecked;
                if (rememberChecked) {
                    rememberCheckIcon.setImageResource(com.xyz.sollavo.R.drawable.mq);
                } else {
                    rememberCheckIcon.setImageResource(com.xyz.sollavo.R.drawable.mr);
                }
            }
        });
    }

    public void showConfirm(String priceStr) {
        // For example, priceStr "50" sets the text 是否花费50金币点歌? and then shows the dialog.
        contentView.setText("是否花费" + priceStr + "金币点歌?");
        show();
    }

    private void setupConfirmWindow() {
        Window window = getWindow();
        // getWindow can return null, in which case sizing is skipped.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 290dp wide, as tall as its content, and centred.
            params.width = DisplayUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * There is no setter for the cancel listener here, so it stays null unless set by other code in
     * this class.
     */
    public void setConfirmListener(ConfirmListener confirmListener) {
        // Called from the confirm button with this dialog, after the preference has been written.
        this.confirmListener = confirmListener;
    }

    public void setContent(String content) {
        // Replaces all of the content text, including any lines added by setSubContent.
        contentView.setText(content);
    }

    /**
     * A second line under the content, added to it on a new line.
     */
    public void setSubContent(String subContent) {
        // Each call appends another line; call setContent first to reset it.
        contentView.append("\n" + subContent);
    }

    public void setConfirmButton(String text, int color) {
        // color is a color value, not a resource id, since setTextColor(int) takes an ARGB int.
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setCancelButton(String text, int color) {
        // color is an ARGB color value, as in setConfirmButton.
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setDismissListener(OnDismissListener dismissListener) {
        // Called from the price form's dismiss listener.
        this.dismissListener = dismissListener;
    }

    public interface OnCancelListener {
        void onCancel(Dialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface ConfirmListener {

        void onConfirm(Dialog dialog);
    }

    /**
     * Callback pair for the bottom-sheet form, called by onActionClick before it dismisses.
     */
    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }

    /**
     * Set by the bottom-sheet constructor or by setListener; it may be null, which onActionClick
     * checks.
     */
    private ActionListener actionListener;

    /**
     * The bottom-sheet form: confirm and cancel rows across the bottom of the screen.
     */
    public ConfirmDialog(Context context, ActionListener listener) {
        // Uses style nc rather than common_dialog.
        super(context, com.xyz.wowokaihei.R.style.nc);
        this.roomId = null;
        this.actionListener = listener;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null parent drops the root's layout params; setupBottomWindow sets the width
        // to match parent afterwards instead.
        View view = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.mu, null);
        setContentView(view);

        // 先找到控件
        TextView tvConfirm = (TextView) findViewById(com.xyz.wowokaihei.R.id.amj);
        TextView tvCancel = (TextView) findViewById(com.xyz.wowokaihei.R.id.af_);

        // 设置监听
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActionClick(view);
            }
        };
        tvConfirm.setOnClickListener(onClick);
        tvCancel.setOnClickListener(onClick);

        setupBottomWindow();
    }

    private void setupBottomWindow() {
        Window window = getWindow();
        if (window != null) {
            // Anchors the window to the bottom, fills the width and applies window animation style
            // g.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        }
        // A touch outside dismisses without calling actionListener, since only the two rows go
        // through onActionClick.
        setCanceledOnTouchOutside(true);

    }

    public void setListener(ActionListener listener) {
        // Replaces the listener passed to the constructor.
        this.actionListener = listener;
    }

    private void onActionClick(View view) {
        // When ClickGuard.tryClick returns false the click is dropped: there is no callback and no
        // dismiss.
        if (!ClickGuard.tryClick()) {
            return;
        }
        int id = view.getId();
        // The listener is called before dismiss; clicks from any other view id are ignored.
        if (id == com.xyz.wowokaihei.R.id.af_) {
            if (actionListener != null) {
                actionListener.onCancel();
            }
            dismiss();
        } else if (id == com.xyz.wowokaihei.R.id.amj) {
            if (actionListener != null) {
                actionListener.onConfirm();
            }
            dismiss();
        }
    }

    // 事件监听接口
    public interface Listener {
        /**
         * 用户点击确认时的回调
         */
        void onConfirm();

        /**
         * 用户点击取消时的回调
         */
        void onCancel();
    }

    /**
     * Set by showWithListener and read by the sure and cancel buttons of the theme-constructor
     * form.
     */
    private Listener showListener;  // 事件监听器

    /**
     * 创建对话框（指定样式）: the centred form with sure and cancel buttons.
     * @param context 上下文
     * @param themeResId 对话框样式ID (com.xyz.wowokaihei.R.style.fh is the default style)
     */
    public ConfirmDialog(Context context, int themeResId) {
        // The caller picks the style; the layout and window setup are the same for any theme.
        super(context, themeResId);
        this.roomId = null;
        // 初始化对话框界面
        setupViews(context);
    }

    /**
     * 初始化对话框界面
     */
    private void setupViews(Context context) {
        // 加载布局文件
        View contentView = LayoutInflater.from(context).inflate(com.xyz.wowokaihei.R.layout.c_, null);
        setContentView(contentView);
        // Window setup comes after setContentView, and the buttons are then looked up in the
        // inflated content.
        setupCenterWindow();

        // 设置确认按钮点击事件
        TextView sure = findViewById(com.xyz.wowokaihei.R.id.tv_sure);
        // A missing button is tolerated: if tv_sure or tv_cancel is not in the layout, that button
        // simply gets no handler.
        if (sure != null) sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back, the reverse of the bottom-sheet form.
                dismiss();  // 关闭对话框
                if (showListener != null) showListener.onConfirm();  // 执行回调
            }
        });

        // 设置取消按钮点击事件
        TextView cancel = findViewById(com.xyz.wowokaihei.R.id.tv_cancel);
        if (cancel != null) cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();  // 关闭对话框
                if (showListener != null) showListener.onCancel();  // 执行回调
            }
        });
    }

    /**
     * 设置窗口样式
     */
    private void setupCenterWindow() {
        // 获取窗口对象
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);  // 居中显示
            // 设置窗口大小和位置
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;  // 宽度自适应
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度自适应
            attributes.gravity = Gravity.CENTER;  // 居中显示
            window.setAttributes(attributes);
        }
        // An outside touch dismisses without calling showListener.
        setCanceledOnTouchOutside(true);  // 允许点击外部关闭
    }

    /**
     * 显示对话框并设置事件监听器
     * @param listener 事件监听器
     */
    public void showWithListener(Listener listener) {
        // The listener is stored before show so the buttons see it; a second call replaces the
        // previous one.
        this.showListener = listener;
        show();
    }
}
