/*
 * Screen for editing the user's nickname: it prefills the field from the launching intent, limits
 * what can be typed, and on save sends the new name to TagApi for examination. Both request
 * callbacks route to onExamineResult, which hides the loading dialog and either finishes with the
 * edited name as the result or shows a message. The asynchronous entry points return early once
 * isActivityDead reports true.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NicknameActivity extends BaseActivity {
    private TitleBar titleBar;
    private EditText nicknameEdit;
    private TextView countText;
    /**
     * Set only when the intent carries "nicknametext"; otherwise it stays null, so any non-empty
     * text counts as changed.
     */
    private String  originalNickname;
    /**
     * Created lazily by showLoading and reused for later submissions.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aq);
        initViews();
        initInputs();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.abr);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setTitelText("昵称");
        titleBar.setRightBtnVisible(true);
        titleBar.setRightTextSize(17);
        titleBar.getmRightBtnTv().setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.main_theme_color));
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnTextColor(Color.parseColor("#8A75F7"));
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override
            public void onClick() {
                // Empty text is rejected with a toast, and text equal to the prefilled name is not
                // sent, so an unchanged save makes no request.
                if (nicknameEdit.getText() == null || TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                    ToastUtils.show("用户昵称不能为空");
                    return;
                }
                String text = nicknameEdit.getText().toString();
                if (!text.equals(originalNickname)) {
                    submitNickname(text);
                } else {
                    ToastUtils.show("昵称相同哦");
                }
            }
        });

        nicknameEdit = (EditText) findViewById(R.id.gr);
        countText = (TextView) findViewById(R.id.ajs);
    }

    private void initInputs() {
        // The length filter caps the field at 10 characters; the second filter rejects an entire
        // insertion if any character falls outside ASCII letters, digits and the CJK range U+4E00
        // to U+9FA5. Returning "" drops the whole inserted chunk, so pasting "ab!" inserts
        // nothing, while returning null keeps the input as is.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            Pattern patcodess = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FA5]");
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcherss = patcodess.matcher(source);
                if (matcherss.find()) {
                    ToastUtils.show("输入不合法");
                    return "";
                } else {
                    return null;
                }

            }
        }});
        // The text is set before the TextWatcher is attached, so the counter is updated by hand
        // here; without the extra it is not set until the first edit.
        if(getIntent().getStringExtra("nicknametext")!=null){
            originalNickname = getIntent().getStringExtra("nicknametext");
            nicknameEdit.setText(originalNickname);
            nicknameEdit.setSelection(nicknameEdit.getText().length());
            countText.setText(nicknameEdit.getText().length() + "/10");
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                countText.setText(s.length() + "/" + "10");
            }

        });
    }

    private void submitNickname(String nickname){
        if (isActivityDead()) return;
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        // The dialog is shown before the request, and onExamineResult hides it on both success and
        // failure.
        showLoading();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickNameExamine", nickname);
        // On success the returned string becomes msg and is also used to look up the user.
        TagApi.getInstance().examineNickname(params, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String s) {
                onExamineResult(true, s);
            }

            @Override
            public void onFailure(int i, String s) {
                onExamineResult(false, s);
            }
        });
    }

    public void showLoading() {
        if (isActivityDead()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }

        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityDead()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * A null user or an empty status ends here with only the dialog hidden. Status "1" finishes
     * with the result; status "2" also shows a resource message, stores the edited name in
     * AccountManager and calls IdGenerator.syncSelfInfo before finishing; any other status shows
     * msg, or a fallback resource string when msg is empty.
     */
    public void onExamineResult(boolean success, String msg) {
        if (isActivityDead()) return;
        hideLoading();
        if (success) {
            UserInfo4 user = TagApi.getInstance().getUserByNickname(msg);
            if (user != null) {
                if (!StringHelper.isEmptyOrNull(user.getNickNameStatus())) {
                    if ("1".equals(user.getNickNameStatus())) {
                        finishWithResult(msg);
                    } else {
                        if ("2".equals(user.getNickNameStatus())) {
                            // If the field was cleared meanwhile, nothing is saved and the screen
                            // stays open.
                            if (nicknameEdit.getText() == null || TextUtils.isEmpty(nicknameEdit.getText().toString())) {
                                return;
                            } else {
                                ToastUtils.show(R.string.em);
                                AccountManager.getInstance(activity).setNickName(nicknameEdit.getText().toString());
                                IdGenerator.syncSelfInfo();
                                finishWithResult(msg);
                            }
                        } else {
                            if (TextUtils.isEmpty(msg)) {
                                ToastUtils.show(R.string.el);
                            } else {
                                ToastUtils.show(msg);
                            }
                        }
                    }
                }
            }
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * Returns the edited text under the same "nicknametext" key the screen reads on launch, plus
     * the server message under "result_msg".
     */
    private void finishWithResult(String msg) {
        Intent data = new Intent();
        data.putExtra("nicknametext", nicknameEdit.getText().toString());
        data.putExtra("result_msg",msg);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
