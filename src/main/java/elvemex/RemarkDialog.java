/*
 * Each show wires the input field and both buttons again and then shows the dialog. Save leaves
 * the dialog open so the listener can close it once the server accepts the text. Cancel closes it
 * first and then tells the listener. Input is capped at MAX_LENGTH characters.
 */
package elvemex;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xyz.wowokaihei.R;

/**
 * Edits the own profile's one-line text: the field starts with the profile's current text; save
 * hands the typed text to the listener (which closes the dialog once the server took it), cancel
 * closes it.
 */
public class RemarkDialog extends BaseDialog {
    /**
     * LengthFilter counts UTF-16 chars, so an emoji outside the basic range uses two of the 30.
     */
    private static final int MAX_LENGTH = 30;

    public interface RemarkListener {
        void onSave(String remark);

        void onCancel();
    }

    public RemarkDialog(Context context) {
        super(context, R.style.common_dialog);
        setContentView(R.layout.dialog_remark);
    }

    public void show(UserInfo4 user, final RemarkListener listener) {
        final EditText input = findViewById(R.id.remark_input);
        // The filter is set before setText, so a stored signature longer than 30 chars is cut to
        // 30 when it is put in the field.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        String current = user == null ? "" : user.getSignature();
        input.setText(current == null ? "" : current);
        // Puts the cursor at the end of the current text.
        input.setSelection(input.getText().length());
        TextView save = findViewById(R.id.remark_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text made only of spaces counts as empty, shows the toast and
                // is not sent.
                String text = input.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("内容不能为空");
                    return;
                }
                // The dialog is not dismissed here. The listener closes it after the server
                // accepts the text.
                listener.onSave(text);
            }
        });
        findViewById(R.id.remark_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        // Calling show again replaces both click listeners, so only the latest listener hears the
        // buttons.
        show();
    }
}
