/*
 * Displays the name and masked ID passed in the launching intent; both the title bar's back button
 * and the done button close the screen.
 */
package elvemex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

/**
 * Shown after a passed real-name verification: the verified name (under "key_name") and the ID
 * number (under "key_cardid") with its middle digits hidden.
 */
public class AuthSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_success);
        TitleBar titleBar = findViewById(R.id.auth_success_title);
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        TextView nameText = findViewById(R.id.auth_success_name);
        TextView cardText = findViewById(R.id.auth_success_card);
        nameText.setText(getIntent().getStringExtra("key_name"));
        // A missing extra is null, which mask returns as is, so the view then shows empty text.
        cardText.setText(mask(getIntent().getStringExtra("key_cardid")));
        findViewById(R.id.auth_success_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Keeps the first and last 4 characters, e.g. "1101**********1234"; short ids stay as they are. */
    static String mask(String cardId) {
        // Ids of 8 characters or fewer are returned unmasked, since keeping 4 on each side would
        // leave nothing to hide. Null and empty also pass through.
        if (TextUtils.isEmpty(cardId) || cardId.length() <= 8) {
            return cardId;
        }
        StringBuilder builder = new StringBuilder(cardId.substring(0, 4));
        // Stars replace exactly length minus 8 characters, so an 18-character id gets 10 stars
        // between its first and last four.
        for (int i = 4; i < cardId.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(cardId.substring(cardId.length() - 4)).toString();
    }
}
