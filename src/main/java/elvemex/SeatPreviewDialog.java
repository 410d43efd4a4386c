/*
 * Shows a full-screen preview of a seat or room background and applies it when the user confirms.
 * The constructor inflates the layout, fills both images from seat and seatType, then sizes the
 * window; binding needs the views that initViews looks up. On confirm, seatType 5 goes through
 * RoomApi.setPersonality and every other type through RoomApi.useRoomResource. On success, both
 * paths post a bus event, call the callback and dismiss. Immersive system UI flags are set in
 * onStart and set again after each network reply.
 */
package elvemex;

import com.sollavo.busniess.chatroom.bean.RoomBgBean;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.business.image.ImageLoader;

import im.zego.lyricview.R;

/**
 * 座位预览弹窗
 */
public class SeatPreviewDialog extends BaseDialog implements View.OnClickListener {

    private Context context;

    private String roomId;
    private int seatType;
    private RoomBgBean seat;

    private ImageView backgroundImageView;
    private ImageView seatPreviewImageView;

    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * May be null; both success paths check it before passing the seat to accept.
     */
    private ItemSelectListener<RoomBgBean> onConfirmedCallback;

    public SeatPreviewDialog(Context context, String roomId, int seatType, RoomBgBean seat, ItemSelectListener<RoomBgBean> callback) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.roomId = roomId;
        this.seatType = seatType;
        this.seat = seat;
        this.onConfirmedCallback = callback;

        initViews();
        bindSeatPreview();
        setupWindow();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(context).inflate(com.xyz.sollavo.R.layout.eh, null);
        setContentView(rootView);

        backgroundImageView = rootView.findViewById(com.xyz.sollavo.R.id.ou);
        seatPreviewImageView = rootView.findViewById(com.xyz.sollavo.R.id.s5);
        confirmButton = rootView.findViewById(com.xyz.sollavo.R.id.am0);
        cancelButton = rootView.findViewById(com.xyz.sollavo.R.id.aea);

        // The cancel button gets a translucent white rounded background, with a 50 dp corner
        // radius built in code.
        cancelButton.setBackground(DrawableUtils.createRoundedDrawable(
                ResourceUtils.parseColor("#33FFFFFF"),
                DensityUtils.dpToPx(50)
        ));

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void bindSeatPreview() {
        // With a null seat the background image is left unset, and only type 5 below depends on
        // the seat for its preview.
        if (seat != null) {
            ImageLoader.load(context, backgroundImageView, seat.getBackgroundImg());
        }
        // seatType picks the preview: 2 and 3 share one drawable, 4 has its own, 5 loads the
        // seat's preview URL, and any other value uses a fallback drawable.
        if (seatType == 2 || seatType == 3) {
            seatPreviewImageView.setImageResource(com.xyz.sollavo.R.drawable.l9);
        } else if (seatType == 4) {
            seatPreviewImageView.setImageResource(com.xyz.sollavo.R.drawable.l_);
        } else if (seatType == 5) {
            // For type 5, a null seat or an empty URL shows l8 directly; otherwise l8 is the
            // placeholder while the URL loads.
            String previewImg = seat != null ? seat.getSeatPreviewImg() : "";
            if (StringHelper.isEmptyOrNull(previewImg)) {
                seatPreviewImageView.setImageResource(com.xyz.sollavo.R.drawable.l8);
            } else {
                ImageLoader.loadImageWithPlaceholder(context, seatPreviewImageView, previewImg, com.xyz.sollavo.R.drawable.l8);
            }
        } else {
            seatPreviewImageView.setImageResource(com.xyz.sollavo.R.drawable.la);
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // A zero dim amount leaves whatever is behind the full-screen window undarkened.
            window.setDimAmount(0.0f);
            window.setAttributes(params);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUi();
    }

    private void hideSystemUi() {
        if (getWindow() != null) {
            // IMMERSIVE keeps the status and navigation bars hidden until the user swipes from an
            // edge. LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the content size fixed when the
            // bars reappear.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.xyz.sollavo.R.id.aea) {
            dismiss();
            return;
        }
        // Clicks from any view other than the two buttons are ignored.
        if (viewId != com.xyz.sollavo.R.id.am0) {
            return;
        }
        // Confirming with no seat does nothing, and the loading indicator is never shown.
        if (seat == null) {
            return;
        }

        showLoading();
        if (seatType == 5) {
            RoomApi.setPersonality(roomId, seat.getId(), new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    hideLoading();
                    // System UI is hidden again once loading is hidden, so the dialog stays
                    // immersive after the request.
                    hideSystemUi();
                    // On false the dialog stays open with no message, and event 60 is posted only
                    // on success.
                    if (aBoolean) {
                        EventBus.getInstance().post(60, seat);
                        if (onConfirmedCallback != null) {
                            onConfirmedCallback.accept(seat);
                        }
                        dismiss();
                    }
                }
            });
        } else {
            RoomApi.useRoomResource(roomId, seat.getId(), new BoolResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean result, String msg) {
                    hideLoading();
                    hideSystemUi();
                    // Success posts event 53 instead of 60. On failure, a non-empty server message
                    // is shown as a toast and the dialog stays open.
                    if (result) {
                        EventBus.getInstance().post(53, seat);
                        if (onConfirmedCallback != null) {
                            onConfirmedCallback.accept(seat);
                        }
                        dismiss();
                    } else if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                }
            });
        }
    }

}
