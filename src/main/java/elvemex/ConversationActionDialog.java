/*
 * Bottom sheet of actions for one conversation: toggle pinning, clear chat, delete chat, or
 * cancel. The constructor stores the conversation and listener, then inflates the layout, sizes
 * the window and routes every action view to onClick. onClick drops taps that ClickGuard rejects.
 * It then tells the ActionListener which action was picked and dismisses the dialog. The pin label
 * is read once from the conversation when the dialog is built, and the mute row is wired but
 * hidden.
 */
package elvemex;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * 会话的操作弹窗
 */
public class ConversationActionDialog extends BaseDialog implements View.OnClickListener {

    private TextView topActionView;
    private TextView deleteActionView;
    private TextView clearActionView;
    private Conversation conversation;
    /**
     * A snapshot of conversation.isTop() taken in the constructor, so the label does not follow
     * pin changes made while the dialog is open.
     */
    private boolean isTop;
    private Context context;
    private ActionListener listener;

    private TextView muteActionView;
    private boolean muted;

    private TextView cancelView;

    public ConversationActionDialog(Context context, Conversation conversation, ActionListener listener) {
        super(context, R.style.nc);
        this.conversation = conversation;
        this.context = context;
        this.isTop = conversation.isTop();
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.l7, null);
        setContentView(view);
        topActionView = (TextView) view.findViewById(R.id.am_);
        clearActionView = (TextView) view.findViewById(R.id.af9);
        deleteActionView = (TextView) view.findViewById(R.id.am9);
        cancelView = (TextView) view.findViewById(im.zego.lyricview.R.id.tv_cancel);
        muteActionView = (TextView) view.findViewById(R.id.ama);

        // The window is configured only after setContentView, once the layout is attached.
        setupWindow();

        // A pinned conversation shows the unpin text and an unpinned one shows the pin text, so
        // one view serves both directions.
        if (isTop) {
            topActionView.setText("取消置顶");
        } else {
            topActionView.setText("置顶对话");
        }

        topActionView.setOnClickListener(this);
        clearActionView.setOnClickListener(this);
        deleteActionView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        muteActionView.setOnClickListener(this);
        muteActionView.setVisibility(View.GONE);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity =  Gravity.BOTTOM;
        // Full screen width combined with bottom gravity makes the dialog span the bottom edge of
        // the screen.
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setWindowAnimations(com.xyz.wowokaihei.R.style.g);
        // Touching outside dismisses the dialog without calling any listener method.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // A rejected tap returns early, so the dialog stays open.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        int id = v.getId();
        // Cancel's id comes from a different R class; it is checked before the switch and only
        // dismisses, without notifying the listener.
        if (id == im.zego.lyricview.R.id.tv_cancel) {
            dismiss();
            return;
        }
        switch (id) {
            case R.id.am_:
                // The listener may be null; the dialog is dismissed either way.
                if (listener != null) {
                    listener.onTopToggled();
                }
                dismiss();
                break;
            case R.id.af9:
                if (listener != null) {
                    listener.onClearChat();
                }
                dismiss();
                break;
            case R.id.am9:
                if (listener != null) {
                    listener.onDeleteChat();
                }
                dismiss();
                break;
            case R.id.ama:
                if (listener != null) {
                    listener.onMuteChanged(!muted);
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Receives at most one action per accepted tap, delivered before the dialog dismisses itself.
     */
    public interface ActionListener {
        void onTopToggled();
        void onMuteChanged(boolean mute);
        void onClearChat();
        void onDeleteChat();
    }
}
