/*
 * Lets the user edit a short profile text capped at 30 characters, with a live count beside it.
 * Saving trims the text, rejects an empty one with a toast, closes without a request when nothing
 * changed, and otherwise sends it while a loading dialog shows. Both server callbacks do nothing
 * once the screen is gone.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.HashMap;

/**
 * Screen for editing the one-line introduction (signature) of the own profile. It opens with the
 * text under "charactertext"; saving sends it for review and returns the server's user data under
 * "result_msg" with RESULT_OK, which the profile screen reads.
 */
public class CharacterEditActivity extends BaseActivity {
    /**
     * Used both by the input filter and as the counter's denominator, so the two always agree.
     */
    private static final int MAX_LENGTH = 30;
    private EditText characterEdit;
    private TextView countText;
    private String originalText;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_character_edit);
        TitleBar titleBar = findViewById(R.id.character_edit_title);
        titleBar.setTitelText("一句话介绍");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnVisible(true);
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnTextColor(Color.parseColor("#8A75F7"));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override
            public void onClick() {
                String text = characterEdit.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show("介绍不能为空");
                    return;
                }
                // The comparison is made after trimming; an unchanged text finishes with no result
                // set, so the caller sees a cancelled result.
                if (text.equals(originalText)) {
                    finish();
                    return;
                }
                submit(text);
            }
        });
        characterEdit = findViewById(R.id.character_edit_text);
        countText = findViewById(R.id.character_edit_count);
        // The length filter also applies to text set from code, so an opening text longer than 30
        // characters is cut.
        characterEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        characterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.setText(s.length() + "/" + MAX_LENGTH);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A missing extra shows as an empty field; the watcher added just above already updates
        // the counter on this setText.
        originalText = getIntent().getStringExtra("charactertext");
        characterEdit.setText(originalText == null ? "" : originalText);
        // Puts the cursor after the last character so that typing continues the text.
        characterEdit.setSelection(characterEdit.getText().length());
        countText.setText(characterEdit.getText().length() + "/" + MAX_LENGTH);
    }

    private void submit(String text) {
        // Created on the first save and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
        HashMap<String, String> fields = new HashMap<>();
        // The text is sent under this single key, and the server's reply string is passed back to
        // the caller unchanged.
        fields.put("signatureExamine", text);
        TagApi.getInstance().updateUserInfo(fields, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                // Skips all UI work when the response arrives after the screen has closed, since
                // it would otherwise touch a dismissed dialog and a finished activity.
                if (isActivityDestroyed()) return;
                loadingDialog.dismiss();
                Intent result = new Intent();
                // Returns the field's text as it stands, next to the server data.
                result.putExtra("charactertext", characterEdit.getText().toString());
                result.putExtra("result_msg", data);
                setResult(Activity.RESULT_OK, result);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isActivityDestroyed()) return;
                loadingDialog.dismiss();
                // Falls back to a string resource when the server gives no message.
                ToastUtils.show(TextUtils.isEmpty(msg) ? getString(R.string.el) : msg);
            }
        });
    }
}
