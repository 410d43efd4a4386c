/*
 * Builds the "mine" tab page and keeps it current: it inflates the layout, applies skin or default
 * styling, and shows account data, banners, the invite-friend, data-center and family-PK rows, and
 * the ID-copy and navigation entries. The constructor must run initView before applySkinStyle,
 * because styling reads the views that initView binds. Each time the page becomes visible,
 * onVisible reloads banners (throttled), rebinds account data, restarts banner scrolling and
 * queries the family-PK state. A click opens a native screen or an H5 URL, with tracking events.
 * Account-info changes from the app event bus rebind only the avatar and nickname review state.
 */
package com.sollavo.busniess.main.view.pager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.bean.AccountInfo;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.observer.AppEventBus;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.app.event.AppEvent;
import com.sollavo.business.common.callback.ResultCallback;
import com.sollavo.business.common.config.local.LocalConfigStore;
import com.sollavo.business.common.config.store.ConfigStore;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.statistics.EventTracker;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.utils.DensityUtils;
import com.sollavo.business.utils.ResourceUtils;
import com.sollavo.busniess.banner.bean.BannerBean;
import com.sollavo.busniess.banner.repository.BannerRepository;
import com.sollavo.busniess.banner.callback.BannerCallback;
import com.sollavo.busniess.banner.view.BannerView;
import com.sollavo.busniess.family.FamilyApi;
import com.sollavo.busniess.family.RoleUtils;
import com.sollavo.busniess.mine.view.activity.WoWoSettingActivity;
import com.sollavo.busniess.mine.view.activity.WoWoUserDetailActivity;
import com.sollavo.busniess.mine.view.widget.HeadFrameReviewView;
import com.sollavo.busniess.nativeh5.router.H5Launcher;
import com.sollavo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.sollavo.common.skin.SkinConfig;
import com.sollavo.lib.common.utils.ActivityNavigator;
import com.sollavo.lib.common.utils.ClipboardUtils;
import com.sollavo.lib.common.utils.DrawableUtils;
import com.sollavo.lib.common.utils.JsonUtils;
import com.sollavo.lib.common.utils.NetworkUtils;
import com.sollavo.lib.common.utils.ScreenUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.xyz.wowokaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as the click listener for every tappable row it binds, and as a java.util.Observer of
 * AppEventBus so account changes can refresh the header without a full reload.
 */
public class MainMinePager extends BasePager implements View.OnClickListener, Observer {
    private Activity activity;

    private ScrollView mineScrollView;
    private ImageView topBgImage;
    private RelativeLayout userBarLayout;
    private HeadFrameReviewView headFrameView;
    private TextView nickNameText;
    private TextView nameReviewTagText;
    private ImageView userArrowImage;
    private TextView mineIdDesText;
    private TextView mineIdText;
    private ImageView copyIdImage;
    private LinearLayout rechargeLayout;
    private LinearLayout incomeGradeLayout;
    private TextView profitTitleText;
    private ImageView profitTitleIcon;
    private BannerView bannerView;
    private RelativeLayout inviteFriendBarLayout;
    private TextView inviteFriendDesText;
    private RelativeLayout anthenBarLayout;
    private RelativeLayout decorateBarLayout;
    private RelativeLayout customerServiceLayout;
    private RelativeLayout problemBarLayout;
    private RelativeLayout settingBarLayout;
    private RelativeLayout dataCenterLayout;
    private RelativeLayout familyPkBarLayout;
    private TextView familyPkDesText;
    private RelativeLayout securityCenterLayout;

    /**
     * Holds a SystemClock.elapsedRealtime value in milliseconds from the last banner request;
     * loadBannersIfNeeded compares against it to throttle requests.
     */
    private long lastBannerLoadTime = 0;
    /**
     * Builds a top-to-bottom gradient between two light greys with a 0 dp corner radius; initView
     * sets it as the scroll view background.
     */
    private GradientDrawable backgroundDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(0),
            new int[]{0xFFF9F9F9, 0xFFF4F6F9}, GradientDrawable.Orientation.TOP_BOTTOM);
    /**
     * Set by refreshMineData from the account gender and read by onClick to choose the income or
     * level URL; it stays false until a logged-in refresh runs.
     */
    private boolean incomeMode;

    /**
     * The order matters: initView binds the views and stores the activity that applySkinStyle and
     * the observer callbacks later use.
     */
    public MainMinePager(FragmentActivity activity) {
        super(activity);
        initView(activity);
        AppEventBus.getInstance().addObserver(this);
        applySkinStyle();
    }

    /**
     * Chooses between the skin's top background image and the bundled one, and resizes the
     * background view to match.
     */
    private void applySkinStyle() {
        RelativeLayout.LayoutParams pagerBgParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();

        if (SkinConfig.getInstance().isSkinEnabled()) {
            topBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.loadImageWithFallback(activity, topBgImage, SkinConfig.getInstance().getSkinDir() +
                    "skin_mine_top_bg.png", true, 0, null, false);
            // The height follows screen width at a 4:5 ratio using integer math, e.g. a 1080 px
            // wide screen gives 1080 * 4 / 5 = 864 px; without a skin it is a fixed 361 dp.
            pagerBgParams.height = (ScreenUtils.getScreenWidth((Context) activity) * 4) / 5;

            copyIdImage.setImageResource(R.drawable.mine_copy_icon);
            userArrowImage.setImageResource(R.drawable.icon_common_arrow);
            nickNameText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));
            mineIdDesText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));
            mineIdText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));
        } else {

            topBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            topBgImage.setImageResource(R.drawable.mine_pager_bg);
            pagerBgParams.height = DensityUtils.dp2px(361);

            copyIdImage.setImageResource(R.drawable.mine_copy_icon);
            userArrowImage.setImageResource(R.drawable.icon_common_arrow);
            nickNameText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.black));
            mineIdDesText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));
            mineIdText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_222222));

        }

    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        // Inflates the layout with this pager as the parent, so the findViewById calls below
        // search the pager's own hierarchy.
        inflate(activity, R.layout.main_mine_pager, this);
        topBgImage = findViewById(R.id.iv_top_bg);
        mineScrollView = findViewById(R.id.sv_mine);
        userBarLayout = findViewById(R.id.rl_user_bar);
        headFrameView = findViewById(R.id.iv_mine_photo_id);
        nickNameText = findViewById(R.id.tv_mine_nick_id);
        nameReviewTagText = findViewById(R.id.tv_name_review_tag);
        userArrowImage = findViewById(R.id.iv_user_arrow);
        mineIdDesText = findViewById(R.id.tv_mine_id_des);
        mineIdText = findViewById(R.id.tv_mine_id_id);
        copyIdImage = findViewById(R.id.iv_copy_id);
        rechargeLayout = findViewById(R.id.ll_recharge);
        incomeGradeLayout = findViewById(R.id.ll_income_grade);

        profitTitleText = findViewById(R.id.tv_profit_title);
        profitTitleIcon = findViewById(R.id.iv_profit_title);
        bannerView = findViewById(R.id.banner_view);

        inviteFriendBarLayout = findViewById(R.id.rl_invite_friend_bar);
        inviteFriendDesText = findViewById(R.id.tv_invite_friend_des);

        anthenBarLayout = findViewById(R.id.rl_anthen_bar);
        decorateBarLayout = findViewById(R.id.rl_decorate_bar);
        customerServiceLayout = findViewById(R.id.rl_customer_service_bar);
        problemBarLayout = findViewById(R.id.rl_problem_bar);
        settingBarLayout = findViewById(R.id.rl_setting_bar);
        dataCenterLayout = findViewById(R.id.rl_data_center);
        familyPkBarLayout = findViewById(R.id.rl_family_pk_bar);
        familyPkDesText = findViewById(R.id.tv_family_pk_des);

        securityCenterLayout = findViewById(R.id.rl_security_center);

        mineScrollView.setBackground(backgroundDrawable);
        // Sets the selected and unselected indicator drawables on the banner view.
        bannerView.setDotDrawables(R.drawable.mine_banner_dot_select, R.drawable.mine_banner_dot_unselect);


        userBarLayout.setOnClickListener(this);
        mineIdText.setOnClickListener(this);
        copyIdImage.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        incomeGradeLayout.setOnClickListener(this);

        inviteFriendBarLayout.setOnClickListener(this);

        anthenBarLayout.setOnClickListener(this);
        decorateBarLayout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        problemBarLayout.setOnClickListener(this);
        settingBarLayout.setOnClickListener(this);
        dataCenterLayout.setOnClickListener(this);
        familyPkBarLayout.setOnClickListener(this);
        securityCenterLayout.setOnClickListener(this);
    }

    /**
     * Returns without touching the views when no user is logged in, so the header keeps whatever
     * it showed before.
     */
    private void refreshMineData() {
        if (!UserSession.isLogin()) {
            return;
        }
        AccountManager accountManager = AccountManager.getInstance(activity);
        // Gender "0" turns on income mode, and any other value (including null) gives level mode;
        // the same result later decides which URL the income/level entry opens.
        incomeMode = TextUtils.equals("0", accountManager.getGender());
        if (incomeMode) {
            trackEvent(true, "100000206");
            profitTitleIcon.setImageResource(R.drawable.ic_mine_income);
            profitTitleText.setText("收益");
            trackEvent(true, "100000204");
        } else {
            trackEvent(true, "100000204");
            profitTitleIcon.setImageResource(R.drawable.ic_mine_level);
            profitTitleText.setText("等级");
            EventTracker.reportShow("100000435");
        }

        // Draws the avatar inside its head frame with a 1.5 dp white border; bindAccountInfo then
        // replaces the review tag, frame and nickname if account info is available.
        headFrameView.setHeadFrameAvatar(accountManager.getAvatar(), accountManager.getHeadFrame(), 95, DensityUtils.dp2px(1.5f), Color.parseColor("#FFFFFF"));
        nickNameText.setText(accountManager.getNickName());
        mineIdText.setText(accountManager.getDisplayId());
        bindAccountInfo();


        // Each gender code reads its own config switch and description; any gender other than "0"
        // or "1" leaves the switch false, so the invite row is hidden.
        boolean inviteFriendSwitch = false;
        String inviteFriendDes = "";
        String gender = AccountManager.getInstance(activity).getGender();
        if (TextUtils.equals("0", gender)) {
            inviteFriendSwitch = ConfigStore.getInstance().getBoolean("polling_invite_friend_woman_onff", false);
            inviteFriendDes = ConfigStore.getInstance().getString("polling_invite_friend_woman_des", "");
        } else if (TextUtils.equals("1", gender)) {
            inviteFriendSwitch = ConfigStore.getInstance().getBoolean("polling_invite_friend_man_onff", false);
            inviteFriendDes = ConfigStore.getInstance().getString("polling_invite_friend_man_des", "");
        }

        // Visibility is changed only when it differs from the target state, but the description
        // text is refreshed on every visible refresh.
        if (inviteFriendSwitch) {
            if (inviteFriendBarLayout.getVisibility() == View.GONE) {
                inviteFriendBarLayout.setVisibility(View.VISIBLE);
            }

            inviteFriendDesText.setText(inviteFriendDes);
        } else if (inviteFriendBarLayout.getVisibility() == View.VISIBLE) {
            inviteFriendBarLayout.setVisibility(View.GONE);
        }


        // The data-center row needs both a non-empty role from getSelfRole and the remote config
        // switch; if either is missing, the row is hidden.
        if (!TextUtils.isEmpty(getSelfRole())
                && ConfigStore.getInstance().getBoolean("polling_data_center_switch", false)) {
            dataCenterLayout.setVisibility(View.VISIBLE);
        } else {
            dataCenterLayout.setVisibility(View.GONE);
        }

        // Reports show events for the header and menu rows on each refresh.
        trackEvent(true, "100000202");
        trackEvent(true, "100000208");

        trackEvent(true, "100000210");
        trackEvent(true, "100000212");
        trackEvent(true, "100000214");

        trackEvent(true, "100000503");
    }


    /**
     * Also runs from update when an account event arrives. It returns early when the account
     * manager has no AccountInfo, leaving the values set by refreshMineData in place.
     */
    private void bindAccountInfo() {
        AccountInfo accountInfo = AccountManager.getInstance(activity).getAccountInfo();
        if (accountInfo == null) {
            return;
        }

        // 显示审核状态
        if ("1".equals(accountInfo.getAvatarStatus())) {
            // Status "1" shows the review tag with the avatar under review; otherwise the tag is
            // cleared and the current avatar is used.
            headFrameView.setReviewTag(true, accountInfo.getAvatarReview());
        } else {
            headFrameView.setReviewTag(false, AccountManager.getInstance(activity).getAvatar());
        }
        //设置头饰
        headFrameView.setIvHeadFrame(AccountManager.getInstance(activity).getHeadFrame());

        if ("1".equals(accountInfo.getNicknameStatus())) {
            nameReviewTagText.setVisibility(View.VISIBLE);
            String nicknameReview = accountInfo.getNicknameReview();
            // A pending nickname longer than 8 characters keeps its first 8 plus an ellipsis, e.g.
            // "abcdefghij" becomes "abcdefgh..."; exactly 8 characters are shown unchanged.
            if (!TextUtils.isEmpty(nicknameReview) && nicknameReview.length() > 8) {
                nicknameReview = nicknameReview.substring(0, 8) + "...";
            }
            nickNameText.setText(nicknameReview);
        } else {
            nameReviewTagText.setVisibility(View.GONE);
            nickNameText.setText(accountInfo.getNickName());
        }
    }

    /**
     * Requests banners for position "1"; success hands the list to the banner view with a source
     * tag, and failure hides the banner view.
     */
    private void loadBanners() {
        BannerRepository.requestBanners("1",
                new BannerCallback() {
            @Override
            public void onSuccess(List<BannerBean> banners) {
                bannerView.setBanners(banners, "from_main_mine_banner");
            }

            @Override
            public void onFailure() {
                bannerView.setVisibility(false);
            }
        });
    }


    /**
     * 加载家族PK开启状态
     */
    private void loadFamilyPkState() {

        // Queries the family-PK state and toggles its row in the callback: true shows the row
        // (with the description only when non-empty), and any other result hides it.
        FamilyApi.queryFamilyPkState("",true, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean data, String desc) {
                if (data) {
                    EventTracker.reportShow("100000410");
                    familyPkBarLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(desc)) {
                        familyPkDesText.setVisibility(View.VISIBLE);
                        familyPkDesText.setText(desc);
                    } else {
                        familyPkDesText.setVisibility(View.GONE);
                    }
                } else {
                    familyPkBarLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResult(int code, String desc) {
                familyPkBarLayout.setVisibility(View.GONE);
            }
        });
    }

    // 距上次加载超过5分钟才重新请求Banner
    private void loadBannersIfNeeded() {
        // Reloads only when at least 300000 ms (five minutes) have passed since the last request.
        // Example: last load at 800000 and now 1000000 gives 200000, so the request is skipped.
        // The timestamp is recorded before the request, so a failed load also waits the full
        // interval.
        if (SystemClock.elapsedRealtime() - lastBannerLoadTime >= 300000L) {
            lastBannerLoadTime = SystemClock.elapsedRealtime();
            loadBanners();
        }
    }

    /**
     * Runs the throttled banner load, the account refresh, banner auto-scroll and the family-PK
     * query on each time the page becomes visible.
     */
    @Override
    public void onVisible(boolean isColdStart) {
        super.onVisible(isColdStart);
        loadBannersIfNeeded();
        refreshMineData();
        bannerView.startScroll();
        loadFamilyPkState();
    }


    @Override
    public void onInvisible(boolean isColdStart) {
        super.onInvisible(isColdStart);
        // Stops banner auto-scroll while the page is hidden; onVisible restarts it.
        bannerView.stopScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes this pager from the app event bus; the only registration happens in the
        // constructor.
        AppEventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Every click, including copying the ID, is ignored when no network is available.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_user_bar:
                trackEvent(false, "100000202");
                // Passes the current account id under the "tagaccid" key to the user detail
                // screen.
                Bundle bundle = new Bundle();
                bundle.putString("tagaccid",UserSession.getAccId());
                ActivityNavigator.startActivity(activity, WoWoUserDetailActivity.class, bundle);
                break;
            case R.id.iv_copy_id:
            case R.id.tv_mine_id_id:
                // The copied value is the session user id, not the display id shown in mineIdText;
                // an empty id copies nothing, and the message is shown only when the clipboard
                // write reports success.
                String mineId = UserSession.getUserId();
                if (!StringUtils.isEmpty(mineId)) {
                    boolean result = ClipboardUtils.copyText(activity, mineId);
                    if (result) {
                        LogUtil.logMessageById(R.string.person_id_copied);
                    }
                }
                break;
            case R.id.ll_recharge:
                trackEvent(false, "100000204");
                // Appends a payFrom parameter to the recharge URL with "&", so the base URL must
                // already contain a query string.
                H5Launcher.openUrl(activity, H5Urls.RECHARGE_URL + "&payFrom=15000");
                break;
            case R.id.ll_income_grade:
                // Uses incomeMode from the last refresh: income mode opens the income page with a
                // click event, otherwise the level page opens.
                if (incomeMode) {
                    trackEvent(false, "100000206");
                    H5Launcher.openUrl(activity, H5Urls.INCOME_URL);
                } else {
                    //跳转等级页面
                    H5Launcher.openUrl(activity, H5Urls.LEVEL_URL);
                    EventTracker.reportClick("100000435");
                }
                break;

            case R.id.rl_invite_friend_bar:
                //跳转邀请好友页面
                H5Launcher.openUrl(activity, H5Urls.INVITE_FRIEND_URL);
                break;
            case R.id.rl_anthen_bar:
                trackEvent(false, "100000208");
                ActivityNavigator.startActivity(activity, AppFaceVerifyIncomeActivity.class);
                break;
            case R.id.rl_decorate_bar:
                H5Launcher.openUrl(activity, H5Urls.DECORATE_URL);
                break;
            case R.id.rl_customer_service_bar:
                trackEvent(false, "100000210");
                H5Launcher.openCustomerService(activity);
                break;
            case R.id.rl_problem_bar:
                trackEvent(false, "100000212");
                H5Launcher.openUrl(activity, H5Urls.HELP_CENTER_URL);
                break;
            case R.id.rl_setting_bar:
                trackEvent(false, "100000214");
                ActivityNavigator.startActivity(activity, WoWoSettingActivity.class);
                break;
            case R.id.rl_data_center:
                H5Launcher.openUrl(activity, H5Urls.DATA_CENTER_URL);
                break;
            case R.id.rl_family_pk_bar:
                H5Launcher.openUrl(activity, H5Urls.FAMILY_PK_URL);
                EventTracker.reportClick("100000410");
                break;

            case R.id.rl_security_center:
                H5Launcher.openUrl(activity, H5Urls.SECURITY_CENTER_URL);
                EventTracker.reportClick("100000503");
                break;
            default:
                break;
        }
    }

    private String getSelfRole() {
        // Reads the live whitelist stored as a JSON string array under a local config key; it
        // affects the result only when the account role is neither 1 nor a family role.
        List<String> liveWhiteIdList = JsonUtils.parseArray(LocalConfigStore.getString("key_live_white_list", ""), String.class);
        String role = "";
        // Picks a role in priority order: role 1 gives "1", a family role gives its own number, a
        // non-empty whitelist gives "100", and otherwise the result is empty, which hides the
        // data-center row.
        int userRole = AccountManager.getInstance(activity).getRole();
        if (userRole == 1){
            role = String.valueOf(1);
        }else if(RoleUtils.isFamilyRole(userRole)) {
            role = String.valueOf(userRole);
        } else if (!liveWhiteIdList.isEmpty()) {
            role = String.valueOf(100);
        }

        return role;
    }

    /**
     * Routes an event id to a show report when the flag is true and to a click report otherwise;
     * an empty id is dropped.
     */
    private void trackEvent(boolean isEventV3, String event) {
        if (!TextUtils.isEmpty(event)) {
            if (isEventV3) {
                EventTracker.reportShow(event);
            } else {
                EventTracker.reportClick(event);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores payloads that are not AppEvent, and rebinds account info only for event type 35.
        if (data instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) data;
            if (appEvent.getType() == 35) {
                bindAccountInfo();
            }
        }
    }

}
