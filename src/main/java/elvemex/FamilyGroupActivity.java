/*
 * Shows a family group's detail page. In onCreate it binds the views, reads the group id from the
 * intent extras and asks FamilyGroupApi for the group detail; the activity itself receives the
 * answer. onSuccess fills the header, a member grid of up to four entries, the chat buttons and,
 * for role 1 or a super admin, the small group strip. Taps on the auth entry, the add-member row
 * and the two chat buttons go through onClick. The activity also observes EventBus from onCreate
 * to onDestroy, so events can close the page, rebind the header or refetch the detail.
 */
package elvemex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.garvavan.WoWoActFamilyDetails;
import com.garvavan.WoWoActFamilyMember;
import com.garvavan.WoWoActFamilySetting;
import com.garvavan.WoWoActSmallGroupDetail;
import com.garvavan.WoWoActUserDetail;
import com.garvavan.WoWoFamilyTeamLeader;
import com.sollavo.busniess.family.view.WoWoFamilyInfoView;
import com.sollavo.busniess.family.view.WoWoFamilyRoomView;
import com.sollavo.common.utils.ChatLauncher;
import com.sollavo.common.view.widget.TitleBar;
import com.xyz.wowokaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FamilyGroupActivity extends BaseActivity implements View.OnClickListener, Observer, FamilyGroupApi.FamilyGroupCallback {

    private AppBarLayout appBarLayout;
    private LinearLayout headerContainer;
    private TitleBar titleBar;
    private TextView sectionTitleView;
    private TextView memberCountView;
    private RecyclerView memberRecyclerView;
    private LinearLayout addMemberLayout;
    private WoWoFamilyInfoView infoView;
    private RelativeLayout smallGroupSection;
    private TextView smallGroupCountView;
    private TextView authEntryView;
    private RecyclerView smallGroupRecyclerView;
    private View roomDivider;
    private WoWoFamilyRoomView roomView;
    private TextView groupChatButton;
    private TextView smallGroupChatButton;

    /**
     * Read from the "key_group_id" extra in loadData; every API call, launch and event match
     * afterwards uses this value.
     */
    private String groupId;
    private String groupName;
    /**
     * smallGroupId and smallGroupName stay null until a detail response reports the user in a
     * small group; the small group chat button is shown only in that case.
     */
    private String smallGroupId;
    private String smallGroupName;
    /**
     * Starts at 0 and is overwritten by each detail response; the settings button passes whatever
     * value it holds at the moment of the tap.
     */
    private int memberRole;

    /**
     * Starts WoWoActFamilyDetails with the id stored under "key_group_id", the key loadData reads
     * back.
     */
    public static void launch(Context context, String familyId) {
        Intent intent = new Intent(context, WoWoActFamilyDetails.class);
        intent.putExtra("key_group_id", familyId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fi);
        // Registered before any data loads so events that arrive during the first fetch are not
        // missed; onDestroy removes the registration.
        EventBus.getDefault().addObserver(this);
        initViews();
        loadData();
    }

    private void initViews() {
        appBarLayout = findViewById(R.id.bc);
        headerContainer = findViewById(R.id.ac8);
        titleBar = findViewById(R.id.abt);
        sectionTitleView = findViewById(R.id.ag1);
        memberCountView = findViewById(R.id.ag0);
        memberRecyclerView = findViewById(R.id.a75);
        addMemberLayout = findViewById(R.id.x9);
        infoView = findViewById(R.id.hc);
        smallGroupSection = findViewById(R.id.a4d);
        smallGroupCountView = findViewById(R.id.ahw);
        authEntryView = findViewById(R.id.aey);
        smallGroupRecyclerView = findViewById(R.id.a74);
        roomDivider = findViewById(R.id.aq3);
        roomView = findViewById(R.id.a1k);
        groupChatButton = findViewById(R.id.aid);
        smallGroupChatButton = findViewById(R.id.aie);
        authEntryView.setOnClickListener(this);

        // Both chat buttons get a rounded fill with a 25dp corner radius, one in a theme colour
        // and one in a fixed pink.
        GradientDrawable greenBg = DrawableUtils.createRoundDrawable(
                ResourceUtils.getColor2(im.zego.lyricview.R.color.color_8A75F7),
                DensityUtils.dpToPx(25));
        groupChatButton.setBackground(greenBg);

        GradientDrawable pinkBg = DrawableUtils.createRoundDrawable(
                Color.parseColor("#FF60AE"),
                DensityUtils.dpToPx(25));
        smallGroupChatButton.setBackground(pinkBg);

        headerContainer.setMinimumHeight(DensityUtils.dpToPx(55));
        ActivityLogger2.logShow("100000510");
        // Four columns, which matches the cap of four members that onSuccess puts in the grid, so
        // the grid fills one row.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(this.activity, 4);
        memberRecyclerView.setLayoutManager(gridLayoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        smallGroupRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a 19dp horizontal gap between the small group cards.
        smallGroupRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(19), 0));
    }

    private void setupTitleBar() {
        setStatusBarDark(true);
        titleBar.setLeftImgBtnImg(R.drawable.a0x);
        titleBar.setCustomStatusBarResource(im.zego.lyricview.R.color.white);
        titleBar.setBackgroundResource(im.zego.lyricview.R.color.white);
        titleBar.setTitelTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.black));
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.black));
        titleBar.setRightBtnText("家族设置");
        // The settings button is visible from the start; onSuccess later keeps or hides it
        // according to memberRole.
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setTitelText("");
        titleBar.setDividerVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.LeftBtnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnOnClickListener(new TitleBar.RightBtnClickListener() {
            @Override public void onClick() {
                WoWoActFamilySetting.start(activity, groupId, "1", memberRole);
            }
        });
    }

    private void loadData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("key_group_id");
        }
        // A missing bundle or an empty id shows a "family does not exist" toast and closes the
        // page.
        if (TextUtils.isEmpty(groupId)) {
            ToastUtils.show("当前家族不存在");
            finish();
        }
        setupTitleBar();
        sectionTitleView.setText("家族成员");
        roomDivider.setVisibility(View.VISIBLE);
        roomView.setVisibility(View.VISIBLE);
        // The call is asynchronous: the result arrives in onSuccess or onFailure on this activity.
        FamilyGroupApi.getFamilyDetail(groupId, this);
        addMemberLayout.setOnClickListener(this);
        groupChatButton.setOnClickListener(this);
        smallGroupChatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped whenever ClickGuard reports that clicks are not allowed right now.
        if (!ClickGuard.isAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.aey:
                // Asks AuthManager for the user's real-name status; an error leaves the page
                // unchanged.
                AuthManager.getInstance().fetchAuthStatus(new AuthManager.AuthCallback() {
                    @Override
                    public void onSuccess(AuthenticationInfo result) {
                        // The login result is ignored when isActivityDead() is true.
                        if (isActivityDead()) {
                            return;
                        }
                        // Status "1" opens the team leader page and logs the click; any other
                        // status shows the real-name dialog instead.
                        if (TextUtils.equals("1", result.getStatus())) {
                            WoWoFamilyTeamLeader.start(activity, groupId, smallGroupId, "1", "1");
                            ActivityLogger2.logClick("100000510");
                        } else {
                            new RealNameDialog(activity).show();
                        }
                    }
                    @Override
                    public void onError() {
                    }
                });
                break;
            case R.id.x9:
                WoWoActFamilyMember.start(this.activity, groupId, "1");
                break;
            case R.id.aid:
                ActivityLogger2.logClick("100000109");
                // Type "1" opens the family chat; the small group chat below uses type "2" with
                // the small group id and name.
                ChatLauncher.openSingleChat(this.activity, groupId, groupName, "1");
                break;
            case R.id.aie:
                ActivityLogger2.logClick("100000111");
                ChatLauncher.openSingleChat(this.activity, smallGroupId, smallGroupName, "2");
                break;
        }
    }

    @Override
    public void onSuccess(FamilyGroupDetail detailResult) {
        ActivityLogger2.logShow("100000109");
        // Hidden first so that a refetch started by event 123 begins from a hidden strip and shows
        // it again only if the checks below pass.
        smallGroupSection.setVisibility(View.GONE);
        memberRole = detailResult.getMemberRole();
        // Only roles above 0 other than 4 keep the settings button: role 1 or 2 shows it, while 0
        // or 4 hides it.
        if (memberRole > 0 && memberRole != 4) {
            titleBar.setRightBtnTvVisibility(View.VISIBLE);
        } else {
            titleBar.setRightBtnTvVisibility(View.GONE);
        }
        String switchSite = ConfigManager.getInstance().getString("polling_family_auth_site", "");
        boolean isOpenAuth = false;//认证入口
        // The auth entry appears only when the config value is "1" or "3" and the member role is
        // 1; for example, "3" with role 2 keeps it hidden.
        if (!StringHelper.isEmptyOrNull(switchSite) && (TextUtils.equals("1", switchSite) || TextUtils.equals("3", switchSite)) && memberRole == 1) {
            isOpenAuth = true;
        }
        if (isOpenAuth) {
            authEntryView.setVisibility(View.VISIBLE);
        } else {
            authEntryView.setVisibility(View.GONE);
        }
        GroupInfo info = detailResult.getFamilyGroupInfo();
        if (info != null) {
            infoView.bindGroupInfo(info);
            groupName = info.getGroupName();
        }
        List<FamilyMember> members = detailResult.getFamilyMemberList();
        final List<FamilyMember> displayMembers = new ArrayList<>();
        if (members != null) {
            // The number in brackets is the server's total member count, not the length of the
            // list trimmed below.
            memberCountView.setText("(" + detailResult.getFamilyMemberNum() + ")");
            // Removes only the first member with position_type 1 from the response's own list;
            // later matches stay in it.
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getPosition_type() == 1) {
                    members.remove(i);
                    break;
                }
            }
            // Six members with one of position_type 1 leave five, and the grid shows the first
            // four of them.
            if (members.size() > 4) {
                displayMembers.addAll(members.subList(0, 4));
            } else {
                displayMembers.addAll(members);
            }
            MemberAdapter memberAdapter = new MemberAdapter(this.activity, displayMembers);
            memberRecyclerView.setAdapter(memberAdapter);
            memberAdapter.setOnMemberActionListener(new MemberAdapter.OnMemberActionListener() {
                @Override public void onMemberClick(int position) {
                    Bundle bundle = new Bundle();
                    // Positions index displayMembers, the same list the adapter was built with, so
                    // a tap maps to the member shown.
                    bundle.putString("tagaccid", displayMembers.get(position).getAccid());
                    ActivityLauncher.launch(activity, WoWoActUserDetail.class, bundle);
                }
                @Override public void onInviteClick(int position) {
                }
            });
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) groupChatButton.getLayoutParams();
        // By default the family chat button spans the screen width minus 32dp of margin.
        params.width = ScreenUtils.getScreenWidth(this.activity) - DensityUtils.dpToPx(32);
        if (detailResult.isInSmallGroup()) {
            // Inside a small group the family button's width becomes 0dp and the small group
            // button is shown; its id and name are stored for onClick.
            params.width = DensityUtils.dpToPx(0);
            smallGroupChatButton.setVisibility(View.VISIBLE);
            ActivityLogger2.logShow("100000111");
            smallGroupId = detailResult.getSmallGroupId();
            smallGroupName = detailResult.getSmallGroupName();
        } else {
            smallGroupChatButton.setVisibility(View.GONE);
        }
        // The small group strip is reserved for role 1 or a super admin; others keep the hidden
        // state set above.
        if (memberRole == 1 || AccountManager.getInstance(activity).isSuperAdmin()) {
            final  List<GroupInfo> groups = detailResult.getGroupList();
            if (groups != null && groups.size() > 0) {
                smallGroupSection.setVisibility(View.VISIBLE);
                smallGroupCountView.setText("(" + detailResult.getSmallGroupNum() + ")");
                GroupListAdapter smallGroupAdapter = new GroupListAdapter(this.activity, groups);
                smallGroupRecyclerView.setAdapter(smallGroupAdapter);
                smallGroupAdapter.setListener(new GroupListAdapter.OnGroupClickListener() {
                    @Override public void onGroupClick(int position) {
                        WoWoActSmallGroupDetail.launch(activity, groups.get(position).getGroupId());
                    }
                });
            } else if (isOpenAuth) {
                smallGroupSection.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(String error) {
        // An empty or null error message shows no toast.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.show(error);
        }
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) arg;
            // Event codes: 43 closes the page when the payload id equals this group, 45 rebinds
            // the header when the payload GroupInfo belongs to this group, and 123 reloads the
            // whole detail.
            switch (holder.getStatus()) {
                case 43:
                    // This local variable shadows the field, so the comparison names the field
                    // through this.groupId.
                    String groupId = (String) holder.getPayload();
                    if (TextUtils.equals(groupId, this.groupId)) {
                        finish();
                    }
                    break;
                case 45:
                    GroupInfo info = (GroupInfo) holder.getPayload();
                    if (TextUtils.equals(info.getGroupId(), this.groupId)) {
                        infoView.bindGroupInfo(info);
                    }
                    break;
                case 123:
                    FamilyGroupApi.getFamilyDetail(this.groupId, this);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (roomView != null) {
            roomView.setCurrentPageSelected(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (roomView != null) {
            roomView.setCurrentPageActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addObserver in onCreate so EventBus stops calling this activity after it is
        // destroyed.
        EventBus.getDefault().deleteObserver(this);
        if (roomView != null) {
            roomView.releasePages();
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Tells BaseActivity that swipe-back is disabled for this page.
        return false;
    }
}
