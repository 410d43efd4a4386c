/*
 * Screen for editing the name stored under an invite code. It closes at once when the intent has
 * no extras. Otherwise it prefills the input from IdNameMapper and keeps a clear button, a length
 * counter and the confirm button's color in step with the text. On confirm it stores the text
 * under the invite code, posts a ValueHolder on EventBus and finishes.
 */
package elvemex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

public class InviteCodeEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText inputEdit;
    private ImageView clearButton;
    private TextView countText;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        initViews();

    }

    private void initViews() {
        // Extras are required; without them the activity finishes before any view is looked up.
        final Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        final String invitecode = bundle.getString("inviteCode", "");
        final String accid = bundle.getString("accid", "");
        final String nickName = bundle.getString("nickName", "");
        final String toGender = bundle.getString("toGender", "0");
        TitleBar titleBar = findViewById(R.id.abo);
        inputEdit = findViewById(R.id.gt);
        clearButton = findViewById(R.id.nu);
        countText = findViewById(R.id.act);

        // Feeds the counter text and caps the initial cursor position.
        final int maxCount = 10;
        countText.setText(ResourceUtils.getFormattedString(R.string.mf, 0, maxCount));

        // The invite code is the lookup key for the saved name, and the clear button shows only
        // when such a name exists.
        final String name = IdNameMapper.getName(invitecode);
        inputEdit.setText(name);
        clearButton.setVisibility(StringHelper.isEmptyOrNull(name) ? View.GONE : View.VISIBLE);
        int textLength = inputEdit.getText().length();
        // Puts the cursor at the end of the prefilled text, but no further than index 10; a
        // 14-character name leaves it at 10.
        inputEdit.setSelection(Math.min(textLength, maxCount));
        // Replaces the zero count set above with the prefilled text's length.
        countText.setText(ResourceUtils.getFormattedString(R.string.mf,
                inputEdit.getText().length(), maxCount));

        clearButton.setOnClickListener(this);

        titleBar.setTitelText(getString(R.string.lt));
        titleBar.setLeftTitleVisibility(View.VISIBLE);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnVisible(true);
        titleBar.setRightBtnText(ResourceUtils.getString2(im.zego.lyricview.R.string.determine));
        // The confirm text starts grey when there is no saved name and black otherwise, the same
        // rule the text watcher applies on each edit.
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(StringHelper.isEmptyOrNull(name) ?
                im.zego.lyricview.R.color.color_999999 : im.zego.lyricview.R.color.black
        ));
        titleBar.setRightTextSize(14);
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override
            public void onClick() {
                // Only non-empty input is stored here. saveAndFinish then stores the text under
                // the same key whatever it holds, so an empty field writes an empty name.
                if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
                    IdNameMapper.setName(invitecode, inputEdit.getText().toString());
                }

                saveAndFinish(invitecode, inputEdit.getText().toString());
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringHelper.isEmptyOrNull(s.toString())) {
                    titleBar.setRightBtnTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.GONE);
                    }

                } else {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    titleBar.setRightBtnTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.black));

                }
                countText.setText(ResourceUtils.getFormattedString(R.string.mf,
                        s.length(), maxCount));
            }
        });
    }

    /**
     * The first parameter receives the invite code from the confirm handler. After storing the
     * name, it posts status 34 with the name as payload on the default EventBus, then finishes.
     */
    private void saveAndFinish(final String accid, final String name) {
        IdNameMapper.setName(accid, name);
        ValueHolder valueHolder = new ValueHolder();
        valueHolder.setStatus(34);
        valueHolder.setPayload(name);
        EventBus.getDefault().post(valueHolder);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher, which hides this button and greys the confirm text.
        if (v.getId() == R.id.nu) {
            inputEdit.setText("");
        }
    }



}
