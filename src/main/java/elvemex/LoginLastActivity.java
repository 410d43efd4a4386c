/*
 * Inflates the phone login layout and wires the form's listener. On success it hands over to
 * OneKeyLoginManager.finishLogin, so this path ends the same way as the other logins.
 */
package elvemex;

import android.os.Bundle;

import com.sollavo.busniess.login.view.widget.WoWoMobileLoginView;
import com.xyz.wowokaihei.R;

/**
 * The phone-number login: the one-key screen's "other number" and plain phone login open it. Its
 * form sends the SMS code and logs in; a successful login goes on to the main screen.
 */
public class LoginLastActivity extends BaseActivity {
    private WoWoMobileLoginView loginView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_last);
        // Kept as a field because onDestroy needs the same view again.
        loginView = findViewById(R.id.login_last_form);
        loginView.setMobileLoginListener(new WoWoMobileLoginView.MobileLoginListener() {
            @Override
            public void onSuccess2() {
                // Goes on like the one-key and third-party logins: to the main screen.
                OneKeyLoginManager.getInstance().finishLogin(LoginLastActivity.this);
            }

            @Override
            public void onNeedVerify() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the form's SMS countdown stops its timer from running on after the screen is
        // gone.
        loginView.cancelCountDown();
    }
}
