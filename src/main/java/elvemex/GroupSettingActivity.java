/*
 * Shows a family's or group's cover, name, notice and owner, and offers edit, quit, auth and
 * leader entries according to role. initData reads the intent extras, sets which rows are visible
 * and clickable, then calls loadGroupInfo. The fetched GroupInfo is cached in groupInfo and reused
 * by onClick when it opens edit or leader screens. Bus events can close the screen, redraw it with
 * new data or trigger a reload. Quit flows go through FamilyGroupApi and show server messages as
 * toasts.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActFamilyCoverEdit;
import com.garvavan.WoWoActFamilyNoticeEdit;
import com.garvavan.WoWoActFamilySetting;
import com.garvavan.WoWoFamilyTeamLeader;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Settings screen for a family (type "1") or a small group (type "2"); which rows are editable
 * depends on the role passed in the intent, and it listens on EventBus for group changes.
 */
public class GroupSettingActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;

    private RelativeLayout coverLayout;
    private TextView headLabel;
    private ImageView groupAvatar;
    private ImageView coverArrow;

    private RelativeLayout avatarLayout;
    private TextView nameLabel;
    private TextView groupNameText;
    private ImageView avatarArrow;

    private RelativeLayout noticeLayout;
    private RelativeLayout authLayout;
    private TextView noticeLabel;
    private TextView noticeText;
    private ImageView noticeArrow;

    private RelativeLayout leaderRow;

    private TextView quitButton;

    private ImageView ownerAvatar;
    private TextView ownerNameText;

    private String groupId; // 家族ID或小组ID
    private String groupType; // 1：家族  2：小组
    /**
     * Holds the role from the intent, or 3 when the extra is absent. Value 1 is the only role that
     * can see the auth and leader rows, and it always gets the editable layout.
     */
    private int groupRole;
    /**
     * Stays null until a successful load or a matching bus event. Edit screens receive it as is,
     * and the auth flow stops while it is null.
     */
    private GroupInfo groupInfo;

    /**
     * Builds an intent for WoWoActFamilySetting carrying the three extras that initData reads. A
     * non-Activity context such as an application context needs FLAG_ACTIVITY_NEW_TASK, or Android
     * refuses to start the activity.
     */
    public static void start(Context act, String groupId, String groupType, int role) {
        Intent intent = new Intent(act, WoWoActFamilySetting.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        intent.putExtra("key_group_role", role);
        if (!(act instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fh);
        // The observer is registered before initData runs. If initData finishes early, the
        // deleteObserver call in onDestroy still has a matching registration to remove.
        EventBus.getInstance().addObserver(this);
        // Views must be bound before initData because it writes labels into them.
        // setOnClickListener also makes each row clickable, and initData switches that off
        // afterwards for read-only roles. Reversing the order would leave those rows clickable.
        bindViews();
        initData();
    }

    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.abt);
        coverLayout = (RelativeLayout) findViewById(R.id.a4t);
        headLabel = (TextView) findViewById(R.id.ael);
        groupAvatar = (ImageView) findViewById(R.id.pa);
        coverArrow = (ImageView) findViewById(R.id.pb);
        avatarLayout = (RelativeLayout) findViewById(R.id.a4u);
        nameLabel = (TextView) findViewById(R.id.ajj);
        groupNameText = (TextView) findViewById(R.id.ajf);
        avatarArrow = (ImageView) findViewById(R.id.rt);
        noticeLayout = (RelativeLayout) findViewById(R.id.a4v);
        authLayout = (RelativeLayout) findViewById(R.id.a62);
        noticeLabel = (TextView) findViewById(R.id.ajz);
        noticeText = (TextView) findViewById(R.id.ajx);
        noticeArrow = (ImageView) findViewById(R.id.rx);
        leaderRow = (RelativeLayout) findViewById(R.id.a4x);
        quitButton = (TextView) findViewById(R.id.aeb);
        ownerAvatar = (ImageView) findViewById(R.id.tg);
        ownerNameText = (TextView) findViewById(R.id.amv);
        coverLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        leaderRow.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        groupRole = getIntent().getIntExtra("key_group_role", 3);
        // If either id is missing, the screen closes at once and no load request is sent.
        if (TextUtils.isEmpty(groupType) || TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }
        // Any type other than "1" or "2" leaves the prefix empty, so labels show only their
        // suffix. Type "1" turns the cover label into 家族头像.
        String groupName = "";
        if (TextUtils.equals(groupType, "1")) {
            groupName = "家族";
        } else if (TextUtils.equals(groupType, "2")) {
            groupName = "小组";
        }
        headLabel.setText(groupName + "头像");
        nameLabel.setText(groupName + "名称");
        noticeLabel.setText(groupName + "公告");

        titleBar.setTitelText(groupName + "设置");
        titleBar.setTitleTextSize(17);
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        String authPosition = ConfigManager.getInstance().getString("polling_family_auth_site", "");
        // 是否显示认证入口
        boolean displayAuth = !StringHelper.isEmptyOrNull(authPosition) && (TextUtils.equals("1", authPosition) || TextUtils.equals("3", authPosition));
        // The auth row needs the config value "1" or "3", group type "2" and role 1. For example,
        // config "3", type "2" and role 1 shows the row and logs a show event, while config "2"
        // hides it for everyone.
        if (displayAuth && TextUtils.equals(groupType, "2") && groupRole == 1) {
            authLayout.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000511");
        } else {
            authLayout.setVisibility(View.GONE);
        }

        // Branches are tested in order, so role 1 lands here even for a family. Type "1" with a
        // manager role other than 1 gets the read-only layout without quit. Type "2" with a role
        // that is neither 1 nor a manager falls to the last branch and gets the quit button.
        if (groupRole == 1 || (TextUtils.equals(groupType, "2") && RoleUtils.isManager(groupRole))) {
            coverLayout.setClickable(true);
            coverArrow.setVisibility(View.VISIBLE);
            avatarLayout.setClickable(true);
            avatarArrow.setVisibility(View.VISIBLE);
            noticeLayout.setClickable(true);
            noticeArrow.setVisibility(View.VISIBLE);
            quitButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(groupType, "1") && RoleUtils.isManager(groupRole)) {
            // Family managers below role 1 can see the values but cannot edit them or quit from
            // this screen.
            coverLayout.setClickable(false);
            coverArrow.setVisibility(View.GONE);
            avatarLayout.setClickable(false);
            avatarArrow.setVisibility(View.GONE);
            noticeLayout.setClickable(false);
            noticeArrow.setVisibility(View.GONE);
            quitButton.setVisibility(View.GONE);
        } else {
            coverLayout.setClickable(false);
            coverArrow.setVisibility(View.GONE);
            avatarLayout.setClickable(false);
            avatarArrow.setVisibility(View.GONE);
            noticeLayout.setClickable(false);
            noticeArrow.setVisibility(View.GONE);
            // Only the last branch shows the quit button, labelled with the group kind, for
            // example 退出小组.
            quitButton.setText("退出" + groupName);
            quitButton.setVisibility(View.VISIBLE);

            if (TextUtils.equals(groupType, "2")) {
                ActivityLogger2.logShow("100000133");
            } else {
                ActivityLogger2.logShow("100000113");
            }
        }
        // The leader row is shown only to role 1 in a family, separately from the edit branches
        // above.
        if (TextUtils.equals(groupType, "1") && groupRole == 1) {
            leaderRow.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000561");
        } else {
            leaderRow.setVisibility(View.GONE);
        }
        loadGroupInfo();
    }

    private void loadGroupInfo() {
        // Failures are ignored, so the views keep their layout defaults and groupInfo is not
        // changed.
        FamilyGroupApi.getGroupBaseInfo(groupType, groupId, new ResultCallback2<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo data) {
                showGroupInfo(data);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    private void showGroupInfo(GroupInfo data) {
        // A null result leaves the screen and groupInfo as they were. A non-null result replaces
        // groupInfo before its fields are shown.
        if (data != null) {
            groupInfo = data;
            ImageLoader.load(activity, groupAvatar, groupInfo.getGroupCover());
            groupNameText.setText(groupInfo.getGroupName());
            noticeText.setText(groupInfo.getGroupNotice());

            GroupOwnerInfo ownerInfo = data.getSmallGroupOwnerInfo();
            // The owner row is filled only when the data carries owner info, and otherwise keeps
            // its earlier content.
            if (ownerInfo != null) {
                ImageLoader.load(GroupSettingActivity.this, ownerAvatar, ownerInfo.getHeadImage());
                ownerNameText.setText(ownerInfo.getNickName());
            }
        }
    }

    private void quitGroup() {
        // A successful leave is not handled here. A failure shows a toast only when its message is
        // non-empty.
        FamilyGroupApi.leaveGroup(groupType, groupId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cover and name rows fall through to one handler and both open the cover edit
            // screen. groupInfo may still be null there if the load has not returned.
            case R.id.a4t:
            case R.id.a4u: {
                Intent intent = new Intent(activity, WoWoActFamilyCoverEdit.class);
                intent.putExtra("key_group_info", groupInfo);
                activity.startActivity(intent);
            }
            break;

            case R.id.a4v: {
                Intent intent = new Intent(activity, WoWoActFamilyNoticeEdit.class);
                intent.putExtra("key_group_info", groupInfo);
                activity.startActivity(intent);
            }
            break;

            // This case is reachable only while the row is visible, which initData limits to role
            // 1 in a family.
            case R.id.a4x:
                GroupExitApplyActivity.start(activity, groupId, "1");
                ActivityLogger2.logClick("100000561");
                break;

            case R.id.a62: {
                AuthManager.getInstance().fetchAuthStatus(new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(AuthenticationInfo roleInfo) {
                        // The result may come back after the screen state changed; isActivityDead
                        // returning true or a missing groupInfo stops it before anything opens.
                        if (isActivityDead()) {
                            return;
                        }
                        if (groupInfo == null) {
                            return;
                        }
                        // Status "1" opens the team-leader screen with the family group id from
                        // groupInfo and this screen's group id. Any other status shows the
                        // real-name dialog instead.
                        if (TextUtils.equals("1", roleInfo.getStatus())) {
                            WoWoFamilyTeamLeader.start(activity, groupInfo.getFamilyGroupId(), groupId, "2", groupType);
                            ActivityLogger2.logClick("100000511");
                        } else {
                            new RealNameDialog(GroupSettingActivity.this.activity).show();
                        }
                    }

                    // An error while fetching the auth status is ignored, so the tap has no
                    // visible effect.
                    @Override
                    public void onError() {

                    }
                });
            }
            break;

            case R.id.aeb: {
                // A family quit by an account whose sex value is "0" goes through the server's
                // fast-quit check. Every other case uses a plain confirm popup.
                if (TextUtils.equals(groupType, "1") && "0".equals(AccountManager.getInstance(activity).getSex())) {
                    // ClickGuard rejects repeated taps. Its return leaves onClick entirely, not
                    // just the switch.
                    if (!ClickGuard.isAllowed()) {
                        return;
                    }
                    FamilyGroupApi.getFastQuitStatus(groupType, groupId, new ResultCallback3<Boolean>() {
                        @Override
                        public void onResult(final Boolean success, String message) {
                            String text = "";
                            // When success is true, the dialog shows the server message and
                            // confirm calls quitGroup. When it is false, the dialog shows empty
                            // text and confirm sends applyQuit instead of leaving directly.
                            if (!success) {
                                text = "";
                            } else {
                                text = message;
                            }
                            FamilyQuitDialog quitDialog = new FamilyQuitDialog(activity);
                            quitDialog.show(text, new FamilyQuitDialog.FamilyQuitListener() {
                                @Override
                                public void onConfirm() {
                                    if (success) {
                                        quitGroup();
                                    } else {
                                        FamilyGroupApi.applyQuit(groupType, groupId, new ResultCallback2<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean data) {

                                            }

                                            @Override
                                            public void onFailure(int errCode, String errMsg) {
                                                if (!TextUtils.isEmpty(errMsg)) {
                                                    ToastUtils.show(errMsg);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }

                        // This overload shows its message as a toast when non-empty and opens no
                        // dialog.
                        @Override
                        public void onResult(int code, String errMsg) {
                            if (!TextUtils.isEmpty(errMsg)) {
                                ToastUtils.show(errMsg);
                            }
                        }
                    });
                } else {
                    String text = "";
                    // For type "2", the text warns that leaving the group keeps the family. For
                    // any other type, it warns that leaving the family also leaves its groups.
                    if (TextUtils.equals(groupType, "2")) {
                        ActivityLogger2.logClick("100000133");
                        text = "退出小组后，不会同时退出家族， 确认退出小组吗？";
                    } else {
                        ActivityLogger2.logClick("100000113");
                        text = "退出家族后，也会同时退出小组， 确认退出家族吗？";
                    }
                    // Cancel does nothing, and only confirm calls quitGroup.
                    PopupManager.showConfirmPopup(activity, text, "确认", "取消", "", new PopupManager.PopupConfirmCallback() {
                        @Override
                        public void onConfirm(String s) {
                            quitGroup();
                        }

                        @Override
                        public void onCancel(String s) {

                        }
                    }).show();
                }
            }
            break;
        }
    }

    @Override
    public void update(Observable observable, Object valueHolder) {
        // Arguments that are not ValueHolder are ignored. Each case casts the payload to the type
        // it expects, so a payload of another type throws ClassCastException.
        if (valueHolder instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) valueHolder;
            switch (holder.getStatus()) {
                // Status 43 carries a group id, and the screen closes only when it matches. For
                // example, payload "12" closes a screen opened for "12" but not one opened for
                // "13".
                case 43:
                    // This local variable shadows the field, which is why the comparison reads
                    // this.groupId.
                    String groupId = (String) holder.getPayload();
                    if (TextUtils.equals(groupId, this.groupId)) {
                        finish();
                    }
                    break;

                // Status 45 carries a full GroupInfo, and the screen redraws only for its own
                // group id.
                case 45: {
                    GroupInfo info = (GroupInfo) holder.getPayload();
                    if (TextUtils.equals(info.getGroupId(), this.groupId)) {
                        showGroupInfo(info);
                    }
                }
                break;
                // Status 123 checks no id, so it triggers a reload from the server whatever group
                // the event concerns.
                case 123:
                    loadGroupInfo();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the observer stops updates from reaching this finished activity and lets the
        // bus drop its reference to it.
        EventBus.getInstance().deleteObserver(this);
    }
}
