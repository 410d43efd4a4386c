/*
 * Shows a centred, fixed-width dialog that previews a live-room share to one conversation, and
 * sends that share when confirmed. The constructor inflates the layout, binds every view and sizes
 * the window, so the views are ready before showShare fills them from the conversation and the
 * room. Confirming dismisses the dialog and calls the static sendShare, which can also be used
 * without a dialog. sendShare posts the share to the server and, only on code "200", sends the
 * room invite message, reporting the outcome through toasts.
 */
package elvemex;

import android.content.Context;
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
import com.xyz.wowokaihei.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareRoomDialog extends BaseDialog {
    private ImageView avatarView;
    private TextView titleView;
    private LinearLayout containerLayout;
    private ImageView roomCoverView;
    private TextView roomNameView;
    private TextView cancelButton;
    private TextView confirmButton;
    private ImageView backgroundView;
    private TextView descriptionView;

    public ShareRoomDialog(Context context) {
        super(context, R.style.nc);

        // 初始化布局
        View view = LayoutInflater.from(context).inflate(R.layout.f0, null);
        // The content view has to be set before the findViewById calls below, because a dialog
        // with no content finds no views.
        setContentView(view);

        // 绑定视图
        avatarView = findViewById(R.id.oj);
        titleView = findViewById(R.id.ajf);
        containerLayout = findViewById(R.id.vr);
        roomCoverView = findViewById(R.id.mg);
        roomNameView = findViewById(im.zego.lyricview.R.id.tv_title);
        cancelButton = findViewById(im.zego.lyricview.R.id.tv_cancel);
        confirmButton = findViewById(im.zego.lyricview.R.id.tv_confirm);
        backgroundView = findViewById(R.id.tq);
        descriptionView = findViewById(R.id.amh);

        // 设置容器背景
        containerLayout.setBackground(
                DrawableUtils.createRoundedStrokedDrawable(
                        Color.parseColor("#FFFFFF"),
                        Color.parseColor("#E4E4E4"),
                        DensityUtils.dpToPx(12),
                        DensityUtils.dpToPx(0.5f)
                )
        );

        setupWindowLayout();
    }

    /**
     * Sets a 304dp width converted to pixels, a height that wraps the content, and centre gravity;
     * if there is no window, nothing is changed.
     */
    private void setupWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtils.dpToPx(304);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Listeners are set again on each call, so they use the latest conversation and room; confirm
     * passes source 0, which getSourceCode maps to "1".
     */
    public void showShare(final Conversation conversation, final LiveRoomInfo room) {
        // 设置点击监听
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ActivityLogger2.logClick("100000277");
                sendShare(0, conversation, room);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置会话标题
        String title = StringHelper.isEmptyOrNull(conversation.getTitle()) ? conversation.getId() : conversation.getTitle();
        String displayName = IdNameMapper.getName(conversation.getId());
        if (!TextUtils.isEmpty(displayName)) {
            title = displayName;
        }
        titleView.setText(title);

        // 加载会话头像
        if (conversation.getIconUrlList() != null) {
            List<Object> iconUrlList = conversation.getIconUrlList();
            if (iconUrlList != null && iconUrlList.size() > 0) {
                Object iconUrl = iconUrlList.get(0);
                ImageLoader.load(getContext(), avatarView, String.valueOf(iconUrl), R.drawable.ml);
            } else {
                ImageLoader.load(getContext(), avatarView, "", R.drawable.ml);
            }
        } else {
            ImageLoader.load(getContext(), avatarView, "", R.drawable.ml);
        }

        // 加载房间封面
        ImageLoader.loadImageCenterCrop(getContext(), roomCoverView, room.getCover());

        // 设置房间名称
        roomNameView.setText("房间名称:" + room.getName());
        if (conversation.getUserProfile() != null && conversation.getUserProfile().getGender() == 1) {
            roomNameView.setText("房间名称:" + room.getBoyRoomName());
        }

        // 判断房间类型并设置描述文字
        if (LiveRoomManager.getInstance().isSceneType7(room.getId())) {
            roomNameView.setText("房间名称:一起来唱歌");
            descriptionView.setText("我正在K歌房嗨唱，快来加入吧…");
        } else {
            descriptionView.setText("我正在语音房里聊天，快来加入吧…");
        }

        // 加载背景图
        ImageLoader.loadResourceIntoView(backgroundView, R.drawable.a1y);

        // The show event is logged only after the dialog has been shown.
        show();
        ActivityLogger2.logShow("100000277");
    }

    public static void sendShare(final int source, final Conversation conversation, final LiveRoomInfo room) {
        Map<String, String> params = new HashMap<>();
        // A group conversation is sent as targetType "2" and any other conversation as "1".
        params.put("targetType", conversation.isGroup() ? "2" : "1");
        params.put("targetId", conversation.getId());
        params.put("source", getSourceCode(source));

        HttpClient.post(ApiUrls.shareRoomUrl, params, new StringCallback() {
            @Override
            public void onResult(String response) {
                // The default message stays if parsing throws; otherwise it becomes the server's
                // msg, or the default when msg is absent.
                String message = "发送失败，请稍后再试~";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    message = json.optString("msg", "发送失败，请稍后再试~");
                    // On code "200" the result toast comes from the invite callback, and the
                    // return skips the generic toast below; any other code toasts the server
                    // message.
                    if (TextUtils.equals("200", code)) {
                        ImMessageSender.sendRoomInvite(source, conversation, room, new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean success) {
                                if (success) {
                                    ToastUtils.showToast("分享成功");
                                } else {
                                    ToastUtils.showToast("发送失败，请稍后再试~");
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * Maps caller source to server code: 1→"2", 2→"3", 3→"4", 4→"5", 6→"6", 7→"7"; any other
     * value, including 0 and 5, gives "1".
     */
    private static String getSourceCode(int source) {
        if (source == 1) {
            return "2";
        }
        if (source == 2) {
            return "3";
        }
        if (source == 3) {
            return "4";
        }
        if (source == 4) {
            return "5";
        }
        if (source == 6) {
            return "6";
        }
        return source == 7 ? "7" : "1";
    }
}
