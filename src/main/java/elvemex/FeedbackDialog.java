/*
 * Modal form for reporting a song by its name and singer. The constructor builds the whole view:
 * it styles the fields and buttons, wires a live character counter to each input, sets cancel to
 * dismiss, and sets confirm to validate and submit through RoomApi. The dialog closes only on
 * cancel or on a successful report. Validation errors and server failures leave it open with a
 * toast.
 */
package elvemex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

public class FeedbackDialog extends BaseDialog {


    public FeedbackDialog(Context context) {
        super(context, R.style.nc);
        initViews(context);
    }

    @SuppressLint("SetTextI18n")
    private void initViews(Context context) {
        // Inflated without a parent, so the root layout's size params are ignored; adjustWindow at
        // the end sets the size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.f2, null);
        setContentView(view);
        view.setBackground(DrawableUtils.createRoundedDrawable(Color.parseColor("#201F3D"), DpUtils.dpToPx(16)));

        EditText etSongName = (EditText) view.findViewById(R.id.gx);
        TextView tvSongCount = view.findViewById(R.id.ai7);

        EditText etSingerName = (EditText) view.findViewById(R.id.gv);
        TextView tvSingerCount = view.findViewById(R.id.amn);

        TextView sure = view.findViewById(R.id.alw);
        // The cancel button id comes from a different R class than the rest of this layout.
        TextView cancel = view.findViewById(im.zego.lyricview.R.id.tv_cancel);

        // One drawable instance backs both input fields.
        GradientDrawable item = DrawableUtils.createRoundedDrawable(Color.parseColor("#1AA4A5FF"), DpUtils.dpToPx(12));
        etSongName.setBackground(item);

        etSingerName.setBackground(item);

        // Rounded left-to-right gradient with a 24 dp radius, shared by the confirm and cancel
        // buttons.
        GradientDrawable btnDrawable = DrawableUtils.createGradient(DpUtils.dpToPx(24), new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT);

        sure.setBackground(btnDrawable);
        cancel.setBackground(btnDrawable);

        etSongName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length in UTF-16 chars, e.g. "3" after typing "abc".
                tvSongCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSingerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSingerCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog.this.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

//            先把歌手和歌曲名文字保存起来
                String mSong = etSongName.getText().toString();
                // The song is checked before the singer, so with both fields empty only the song
                // prompt appears.
                if (StringHelper.isEmptyOrNull(mSong)) {
                    ToastUtils.show("歌曲名称请填写完整！");
                    return;
                }
                String mSigner = etSingerName.getText().toString();
                if (StringHelper.isEmptyOrNull(mSigner)) {
                    ToastUtils.show("歌手名称请填写完整！");
                    return;
                }

                // The singer comes before the song in the argument order; the remaining arguments
                // are fixed.
                RoomApi.reportSongFeedback(mSigner, mSong, "1", "", "", new ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.show("反馈成功");
                        FeedbackDialog.this.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        // An empty error message shows nothing, and the dialog stays open for
                        // another try.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(errorMsg);
                        }
                    }
                });

            }
        });
        adjustWindow();
    }

    /**
     * Sets the window to 290 dp wide with wrapped height; does nothing if the dialog has no
     * window.
     */
    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DpUtils.dpToPx(290);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }
}
