/*
 * Shows a centred, fixed-width dialog that asks the user to confirm creating a room for a family
 * and shows how many rooms are left. open() stores the family ID and callback, fills in the
 * remaining-count text, shows the dialog and logs the show event. Close or cancel logs a close and
 * dismisses, while confirm logs a click and calls the room-creation API. On success the dialog
 * closes, a toast appears and the stored callback runs; on error only a non-empty message is
 * toasted and the dialog stays open.
 */
package elvemex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class CreateRoomDialog extends BaseDialog implements View.OnClickListener {
    private ImageView closeButton;
    private TextView remainingText;
    private TextView confirmButton;
    private TextView cancelButton;
    private String familyId;
    private CreateRoomCallback listener;
    /**
     * Notified only after a successful create request, once the dialog has already been dismissed.
     */
    public interface CreateRoomCallback {
        void onCreated();
    }


    public CreateRoomDialog(Context context) {
        this(context, R.style.nc);
    }

    /**
     * Views are looked up, styled and wired here at construction, before open() fills in any data.
     */
    public CreateRoomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }
    private void initView(Context context) {
        // Inflate layout
        View view = LayoutInflater.from(context).inflate(R.layout.dt, null);
        // Find views
        closeButton = view.findViewById(R.id.p7);
        remainingText = view.findViewById(R.id.afb);
        confirmButton = view.findViewById(im.zego.lyricview.R.id.tv_confirm);
        cancelButton = view.findViewById(im.zego.lyricview.R.id.tv_cancel);
        setContentView(view);

        // Confirm gets a solid yellow fill and cancel gets a white fill with a grey 1dp outline;
        // both have a 25dp corner radius.
        GradientDrawable confirmBg = DrawableUtils.createRoundedDrawable(
                Color.parseColor("#FFFED322"),
                DisplayUtils.dpToPx(25));
        GradientDrawable cancelBg = DrawableUtils.createRoundedStrokedDrawable(
                Color.parseColor("#FFFFFFFF"),
                Color.parseColor("#FFD2D3D7"),
                DisplayUtils.dpToPx(25),
                DisplayUtils.dpToPx(1));


        confirmButton.setBackground(confirmBg);
        cancelButton.setBackground(cancelBg);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DisplayUtils.dpToPx(290);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }


    public void open(String familyIdParam, int maxRooms, CreateRoomCallback callback) {
        this.familyId = familyIdParam;
        this.listener = callback;
        // A negative limit is shown as zero, so maxRooms -3 shows 0 rooms left.
        int remaining = maxRooms < 0 ? 0 : maxRooms;
        remainingText.setText("剩余还可创建" + remaining + "个房间");
        show();
        ActivityLogger2.logShow("100000302");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.p7 || id == im.zego.lyricview.R.id.tv_cancel) {
            ActivityLogger2.logClose("100000302");
            dismiss();
        }else if (id == im.zego.lyricview.R.id.tv_confirm) {
            ActivityLogger2.logClick("100000302");
            // Uses the familyId stored by the last open() call; the other arguments are fixed.
            LiveRoomApi.createRoom("2", "1", familyId, "", "","", new LiveRoomApi.RoomCreateCallback() {
                @Override
                public void onSuccess(String roomId) {
                    dismiss();
                    ToastUtils.show("创建成功");
                    if (listener != null) {
                        listener.onCreated();
                    }
                }

                @Override
                public void onError(String msg) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }
            });
        }
    }
}
