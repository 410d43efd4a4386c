/*
 * Abstract chat input bar that inflates a fixed layout into itself and binds its buttons, text
 * field, lists and containers to protected fields that subclasses use. Every constructor runs the
 * same setup: it treats the context as a FragmentActivity, inflates the layout, looks up each
 * view, builds a rounded grey background drawable, then calls the subclass hook onViewsBound.
 * Subclasses add behaviour through that hook and onRelease. They work with the shared protected
 * lists of messages, search results and pending quick messages.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollavo.business.widget.CustomChatEditText;
import com.sollavo.busniess.im.bean.QuickMsgInfo;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatInputView extends LinearLayout {
    protected FragmentActivity activity;
    protected View faceContainer;
    protected ImageView avatarView;
    protected TextView titleText;
    protected ImageView closeButton;
    protected TextView subtitleText;
    protected ImageView mLeftAction;
    protected ImageView voiceButton;
    protected ImageView keyboardButton;
    protected ChatListener2 searchAdapter;
    protected RecyclerView messageList;
    protected ImageView cameraButton;
    protected CustomChatEditText inputEditText;
    protected View mRightAction;
    protected GradientDrawable inputBackground;
    protected TextView sendAudioButton;
    protected ImageView emojiButton;
    protected ImageView moreButton;
    protected LinearLayout bottomBar;
    protected MessageAdapter presenter;
    protected RecyclerView emojiList;
    protected ImageView shareButton;
    protected ImageView extraButton;
    protected LinearLayout rootLayout;

    /**
     * Created at declaration, so the list already exists when the constructor calls onViewsBound.
     */
    protected List<Object> messages = new ArrayList<>();
    protected List<FaceInfo> searchResults = new ArrayList<>();
    protected Object mMoreInputEvent;

    protected List<QuickMsgInfo> pendingItems = new ArrayList<>();

    private static String TAG = "daccad";

    public ChatInputView(Context context) {
        super(context);

        initViews();
    }

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ChatInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // The hosting context must be a FragmentActivity; any other context makes this cast throw
        // ClassCastException during construction.
        activity = (FragmentActivity) getContext();
        // Inflates with this view as the parent, which attaches the layout, so the findViewById
        // lookups below search its children.
        inflate(activity, R.layout.gw, this);

        // <editor-fold defaultstate="collapsed" desc="Find all views by id">
        rootLayout = (LinearLayout) findViewById(R.id.wy);
        bottomBar = (LinearLayout) findViewById(R.id.wx);
        faceContainer = findViewById(R.id.zo);
        avatarView = (ImageView) findViewById(R.id.ari);
        titleText = (TextView) findViewById(R.id.aou);
        closeButton = (ImageView) findViewById(R.id.h5);
        subtitleText = (TextView) findViewById(R.id.a97);
        mLeftAction = (ImageView) findViewById(R.id.d1);
        cameraButton = (ImageView) findViewById(R.id.o2);
        inputEditText = (CustomChatEditText) findViewById(R.id.d4);
        mRightAction = findViewById(R.id.ht);
        sendAudioButton = (TextView) findViewById(R.id.nw);
        moreButton = (ImageView) findViewById(R.id.ru);
        emojiButton = (ImageView) findViewById(R.id.o1);
        shareButton = (ImageView) findViewById(R.id.o3);
        voiceButton = (ImageView) findViewById(R.id.qj);
        keyboardButton = (ImageView) findViewById(R.id.nc);
        messageList = (RecyclerView) findViewById(R.id.a7c);
        emojiList = (RecyclerView) findViewById(R.id.a7m);
        extraButton = (ImageView) findViewById(R.id.oa);
        // </editor-fold>

        inputBackground = DrawableUtils.createRoundRect(Color.parseColor("#EBEBEB"), DensityUtils.dpToPx(20));

        // Runs last so the subclass sees every view field bound. It runs inside this constructor,
        // before the subclass's own field initializers, while the lists declared here are already
        // created.
        onViewsBound();
    }

    public CustomChatEditText getInputText() {
        return inputEditText;
    }

    /**
     * Only empties the list; nothing here tells messageList or any adapter about the change.
     */
    public void clearMessages() {
        messages.clear();
    }

    protected abstract void onViewsBound();

    /**
     * Teardown hook for subclasses; this class never calls it itself, so callers decide when it
     * runs.
     */
    protected abstract void onRelease();
}
