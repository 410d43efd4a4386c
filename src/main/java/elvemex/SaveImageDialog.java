/*
 * A full-width dialog anchored at the bottom of the screen that offers to save an image.
 * showWithPath stores the path and shows the dialog, and the save button reads that path later.
 * Save dismisses the dialog and requests write-storage permission. On grant it passes the path to
 * ImageDownloader; on denial it opens the permission settings dialog.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollavo.common.imagepicker.selection.ImageDownloader;
import com.xyz.wowokaihei.R;

public class SaveImageDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private TextView saveButton;
    private TextView cancelButton;

    private String imagePath;

    public SaveImageDialog(Activity activity) {
        super(activity, R.style.nc);
        init(activity);
    }

    private void init(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.ne, null);
        setContentView(view);
        saveButton = findViewById(R.id.alw);
        // This id comes from a different R class than the save button's, and onClick compares
        // against the same constant.
        cancelButton = findViewById(im.zego.lyricview.R.id.tv_cancel);

        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        setDialogPosition();
        setCanceledOnTouchOutside(true);
    }

    private void setDialogPosition() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is widened to the screen; the height stays as the layout and style set
        // it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(lp);
    }

    public void showWithPath(String path) {
        // A null or empty path leaves the dialog hidden and keeps the previously stored path.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        this.imagePath = path;
        // Showing a dialog on an activity that is finishing can fail, so both showing and
        // dismissing check this first.
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == im.zego.lyricview.R.id.tv_cancel) {
            if (!activity.isFinishing()) {
                dismiss();
            }
        } else if (id == R.id.alw) {
            if (!activity.isFinishing()) {
                dismiss();
            }
            String[] writeExternalStorageR = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The dialog is already dismissed here, but onReady still reads imagePath from this
            // instance. Request code 0x02 is passed both here and to showSettingsDialog.
            PermissionManager.getInstance().requestPermissions(activity, writeExternalStorageR, 0x02,
                    new PermissionCallback() {
                        @Override
                        public void onReady() {
                            ImageDownloader.getInstance()
                                    .saveImage(activity, imagePath, true);
                        }

                        @Override
                        public void onDenied() {
                            PermissionManager.getInstance().showSettingsDialog(activity, 0x02);
                        }
                    });
        }
    }
}
