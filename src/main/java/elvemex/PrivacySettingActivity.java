/*
 * Sets up three SwitchLayout rows through setUp, then fills their states from one profile fetch.
 * Until that fetch answers, each switch shows its layout default. Each tap flips the switch at
 * once and sends the new value through RoomLockApi, tagged with the row's switchType.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;

import com.sollavo.busniess.mine.view.widget.SwitchLayout;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

/**
 * Privacy switches of the own account: personalised recommendation, the love bell and the gift
 * wall's visibility. They show the profile's stored values ("1" on; the gift wall's "1" hides it,
 * so its switch is on while the wall shows) and each tap sends the new value to the server; a
 * refused change puts the switch back.
 */
public class PrivacySettingActivity extends BaseActivity {
    private SwitchLayout recommendSwitch;
    private SwitchLayout loveBellSwitch;
    private SwitchLayout giftWallSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        TitleBar titleBar = findViewById(R.id.privacy_title);
        titleBar.setTitelText("隐私设置");
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // The last argument is the switchType sent with every change. The value "gift_wall" also
        // inverts which state is sent as "1".
        recommendSwitch = setUp(R.id.privacy_recommend, "个性化推荐", "关闭后将不再为你推荐感兴趣的内容", "recommend");
        loveBellSwitch = setUp(R.id.privacy_love_bell, "爱情铃", "关闭后不再收到爱情铃的心动提醒", "love_bell");
        giftWallSwitch = setUp(R.id.privacy_gift_wall, "礼物墙", "关闭后他人无法查看你的礼物墙", "gift_wall");
        giftWallSwitch.setShowBottomLine(false);
        // Runs asynchronously. A tap made before the answer arrives can be overwritten when the
        // stored values are applied.
        TagApi.getInstance().fetchUserBean(AppParams.getCurrentAccid(), new ResultCallback2<UserInfo4>() {
            @Override
            public void onSuccess(UserInfo4 data) {
                // The answer can arrive after the screen has closed. Null data leaves every switch
                // at its layout default.
                if (isActivityDestroyed() || data == null) return;
                recommendSwitch.setState("1".equals(data.getRecommendSwitch()));
                loveBellSwitch.setState("1".equals(data.getLoveBellSwitch()));
                // Inverted: a stored "1" hides the wall, so the switch shows on for any other
                // value, including null.
                giftWallSwitch.setState(!"1".equals(data.getGiftWallSwitch()));
            }
        });
    }

    private SwitchLayout setUp(int id, String title, String subTitle, final String switchType) {
        final SwitchLayout layout = findViewById(id);
        layout.setTitle(title);
        layout.setSubTitle(subTitle);
        layout.setSwitchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped before the request so it responds at once. Here on is the
                // new state the user asked for.
                final boolean on = !layout.isState();
                layout.setState(on);
                // The value sent is on != isGiftWall. Turning recommend on gives true != false, so
                // "1". Turning the gift wall on (showing it) gives true != true, so "0", which
                // matches the stored "1" meaning hidden.
                RoomLockApi.updateRoomLock(on != "gift_wall".equals(switchType) ? "1" : "0", switchType, new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        // Only a refused change undoes the flip, and only while the activity is
                        // alive. Success keeps the state already shown.
                        if (!success && !isActivityDestroyed()) {
                            layout.setState(!on);
                        }
                    }
                });
            }
        });
        return layout;
    }
}
