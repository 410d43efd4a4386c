/*
 * A dialog with a text view and a close button. The constructor inflates and wires them, and
 * show(String) sets the text before showing, so one dialog can be reused for later notices.
 */
package elvemex;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * Shows a family or group notice in full; the header cuts it to two lines. Tapping the button
 * closes it.
 */
public class GroupNoticeDialog extends Dialog {

    private final TextView noticeText;

    public GroupNoticeDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.family_notice_dialog);
        noticeText = findViewById(R.id.family_notice_text);
        findViewById(R.id.family_notice_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the text first so the dialog never appears with the previous notice.
     */
    public void show(String notice) {
        noticeText.setText(notice);
        show();
    }
}
