/*
 * Shows whether the user has a phone, second and third account linked, and starts linking for any
 * row that is still unlinked. onCreate looks up the views, paints each row from
 * AccountManager.getAccount and registers with the EventBus. Taps reach onClick, which for the
 * third and second rows runs a login manager and then a BindRequester, and repaints the row when
 * the bind answers. Phone linking is handed to BindMobileHelper, and its result arrives later
 * through update(), so the activity stays registered with the bus until onDestroy. showLoading and
 * hideLoading share one lazily created dialog across both bind flows.
 */
package elvemex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

public class AccountBindActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar  titleBar;
    private RelativeLayout phoneRow, secondRow, thirdRow ;
    private TextView phoneLabel,   phoneStatusText, secondStatusText, thirdStatusText ;
    private ImageView phoneArrow,   secondArrow, thirdArrow;
    private LoadingDialog loadingDialog;

    /**
     * Each holds the account record read for its type, or null when that type is unlinked. Null is
     * what lets onClick start a bind flow, and a successful bind replaces it with the stored
     * record, so a later tap on that row does nothing.
     */
    private PlatformAccount phoneBindInfo, secondBindInfo, thirdBindInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        // Views must be looked up first, because initRows and bindListeners dereference these
        // fields without null checks.
        bindViews();
        initRows();
        bindListeners();
        // Registered so that update() hears about a phone bind finished on the BindMobileHelper
        // screen; onDestroy removes this registration.
        EventBus.getInstance().addObserver(this);
    }

    private void bindViews() {
        titleBar =  findViewById(R.id.abq);
        phoneRow = findViewById(R.id.a5e);
        secondRow = findViewById(R.id.a5g);
        phoneStatusText = findViewById(R.id.akc);
        secondStatusText = findViewById(R.id.apd);
        phoneArrow = findViewById(R.id.n4);
        secondArrow = findViewById(R.id.n6);
        thirdArrow = findViewById(R.id.n5);
        thirdStatusText = findViewById(R.id.apc);
        thirdRow = findViewById(R.id.a5f);
        phoneLabel = findViewById(R.id.ake);
    }

    /**
     * Paints every row from the account manager's current state. An unlinked row gets the
     * R.string.jm text, the darker colour and a visible arrow. A linked row gets R.string.d4, the
     * lighter colour and a hidden arrow. The phone label also gets the stored mobile number
     * appended when linked.
     */
    private void initRows() {
        titleBar.setTitelText("账号绑定");
        titleBar.setDividerVisible(false);
        // The title bar's back button just closes the screen.
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        AccountManager accountManager = AccountManager.getInstance(activity);
        // account types: 1 = phone, 2 = WeChat, 3 = QQ
        phoneBindInfo = accountManager.getAccount(1);
        if(phoneBindInfo == null){
            phoneStatusText.setText(activity.getString(R.string.jm));
            phoneStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_333333));
            phoneArrow.setVisibility(View.VISIBLE);
            phoneLabel.setText("手机号:");
        }else{
            phoneLabel.setText("手机号:"+accountManager.getMobile());
            phoneStatusText.setText(activity.getString(R.string.d4));
            phoneStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_C4C3C3));
            phoneArrow.setVisibility(View.GONE);
        }

        secondBindInfo = accountManager.getAccount(2);
        if(secondBindInfo == null){
            secondStatusText.setText(activity.getString(R.string.jm));
            secondStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_333333));
            secondArrow.setVisibility(View.VISIBLE);
        }else{
            secondStatusText.setText(activity.getString(R.string.d4));
            secondStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_C4C3C3));
            secondArrow.setVisibility(View.GONE);
        }
        thirdBindInfo = accountManager.getAccount(3);
        if(thirdBindInfo == null){
            thirdStatusText.setText(activity.getString(R.string.jm));
            thirdStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_333333));
            thirdArrow.setVisibility(View.VISIBLE);
        }else{
            thirdStatusText.setText(activity.getString(R.string.d4));
            thirdStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_C4C3C3));
            thirdArrow.setVisibility(View.GONE);
        }

    }

    /**
     * One listener serves all three rows, and onClick tells them apart by view id.
     */
    private void bindListeners() {
        phoneRow.setOnClickListener(this);
        secondRow.setOnClickListener(this);
        thirdRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When ClickGuard.tryClick() returns false the tap is dropped before any row is checked,
        // so a rejected tap starts no flow.
        if (!ClickGuard.tryClick()) return;
        switch (v.getId()) {
            case R.id.a5e:
                // A linked phone row does nothing. The bind screen reports its result back through
                // update(), not through a callback here.
                if (phoneBindInfo == null)
                    BindMobileHelper.getInstance(activity).launchBindMobile(activity);

                break;
            case R.id.a5f:
                if (thirdBindInfo == null) {
                    showLoading();
                    // Two-step flow: the login callback delivers a LoginInfo, which is then passed
                    // to BindRequester. On either step onRoomEvent is the failure path and only
                    // hides the dialog, leaving the row and thirdBindInfo unchanged.
                    QqLoginManager.getInstance().login(this, new RoomEventListener() {
                        @Override
                        public void onRoomEvent(int i, int i1, String s, String s1, String s2) {
                            hideLoading();
                        }
                        @Override
                        public void onRoomUpdated(LoginInfo bindInfo) {
                            // The dialog is hidden as soon as login returns, so it is no longer on
                            // screen while the bind request runs.
                            hideLoading();
                            new BindRequester().bind(bindInfo, new RoomEventListener() {
                                @Override
                                public void onRoomEvent(int i, int i1, String s, String s1, String s2) {
                                    hideLoading();
                                }
                                @Override
                                public void onRoomUpdated(LoginInfo bindInfo) {

                                    // The record is re-read from AccountManager rather than taken
                                    // from the callback argument, so thirdBindInfo holds whatever
                                    // the manager stores after the bind.
                                    thirdBindInfo = AccountManager.getInstance(activity).getAccount(3);
                                    thirdStatusText.setText(activity.getString(R.string.d4));
                                    thirdStatusText.setTextColor(ContextCompat.getColor(activity,im.zego.lyricview.R.color.color_C4C3C3));
                                    thirdArrow.setVisibility(View.GONE);
                                    ToastUtils.show(activity.getString(R.string.d3));
                                    hideLoading();
                                }
                            });
                        }
                    });
                }
                break;
            case R.id.a5g:
                if (secondBindInfo == null) {
                    showLoading();
                    // This is the same login-then-bind flow as the third row, except that the
                    // dialog stays up from the tap until the bind request answers.
                    WxLoginManager.getInstance().login(new RoomEventListener() {
                        @Override
                        public void onRoomEvent(int i, int i1, String s, String s1, String s2) {
                            hideLoading();
                        }
                        @Override
                        public void onRoomUpdated(LoginInfo bindInfo) {
                            new BindRequester().bind(bindInfo, new RoomEventListener() {
                                @Override
                                public void onRoomEvent(int i, int i1, String s, String s1, String s2) {
                                    hideLoading();
                                }
                                @Override
                                public void onRoomUpdated(LoginInfo bindInfo) {
                                    // Re-reading the record makes secondBindInfo non-null, so
                                    // later taps on this row are ignored.
                                    secondBindInfo = AccountManager.getInstance(activity).getAccount(2);
                                    secondStatusText.setText(activity.getString(R.string.d4));
                                    secondStatusText.setTextColor(ContextCompat.getColor(activity,im.zego.lyricview.R.color.color_C4C3C3));
                                    secondArrow.setVisibility(View.GONE);
                                    ToastUtils.show(activity.getString(R.string.d3));
                                    hideLoading();
                                }
                            });
                        }
                    });
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the bus would keep a reference to the finished activity and go on calling
        // update() on its views.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {

        // Only ValueHolder payloads are handled; null and any other type return at once.
        if(arg == null) return;
        if(!(arg instanceof ValueHolder)) return;
        ValueHolder valueHolder = (ValueHolder) arg;
        // Status 6 is the only value acted on. The phone row is repainted as linked from the
        // record and mobile number AccountManager now holds, and phoneBindInfo becomes non-null,
        // so later taps on that row do nothing.
        if(valueHolder.getStatus() == 6){
            phoneBindInfo = AccountManager.getInstance(activity).getAccount(1);
            phoneStatusText.setText(activity.getString(R.string.d4));
            phoneLabel.setText("手机号:"+AccountManager.getInstance(activity).getMobile());
            phoneStatusText.setTextColor(ContextCompat.getColor(this,im.zego.lyricview.R.color.color_C4C3C3));
            phoneArrow.setVisibility(View.GONE);
        }
    }

    /**
     * One dialog is kept for the activity's lifetime and is created on first use.
     */
    private void showLoading(){
        // hideLoading returns under the same isActivityDead() condition, so the pair never shows a
        // dialog it cannot dismiss.
        if(isActivityDead()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }
    private void hideLoading() {
        if(isActivityDead()) return;
        // Dismisses only a dialog that exists and is showing, so the repeated calls made by the
        // callbacks of one flow do nothing after the first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
