/*
 * Builds and drives the header of the personal-center tab page. It inflates layout kj, applies a
 * skinned or default top background, and fills the avatar, nickname, invite code and entry rows
 * from AccountManager and ConfigManager. The constructor creates the background gradient, wires
 * the views, subscribes to EventBus and applies the skin, in that order, because each step uses
 * what the one before it set. Every onShow reloads banners at most once per five minutes, re-reads
 * the account, restarts banner scrolling and queries the family entry; onHide stops scrolling and
 * onDestroy unsubscribes. Clicks are routed by view id to pages or activities, with show and close
 * events logged through reportEvent.
 */
package elvemex;

import android.app.Activity;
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

import com.garvavan.WoWoActAppFaceVerifyIncome;
import com.garvavan.WoWoActSetting;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.banner.view.WoWoBannerView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameReviewView;
import com.xyz.wowokaihei.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 个人中心头部
 */
public class MineHeaderView extends TabPage implements View.OnClickListener, Observer {
    private Activity activity;
    private ImageView topBgImage;
    private ScrollView scrollView;
    private RelativeLayout userInfoLayout;
    private WoWoHeadFrameReviewView headFrameView;
    private TextView nicknameText;
    private TextView nicknameReviewText;
    private ImageView badgeIcon;
    private TextView subInfoText;
    private TextView idText;
    private ImageView vipBadge;
    private LinearLayout statsContainer;
    private LinearLayout rechargeLayout;
    private LinearLayout walletLayout;
    private TextView levelLabelText;
    private ImageView levelBadge;
    private WoWoBannerView bannerView;
    private RelativeLayout inviteFriendLayout;
    private TextView inviteFriendText;
    private RelativeLayout faceVerifyLayout;
    private LinearLayout shopLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout ticketLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout dataCenterLayout;
    private RelativeLayout adLayout;
    private RelativeLayout familyEntryLayout;
    private TextView tipText;
    /**
     * Elapsed-realtime milliseconds of the last banner load. Because it starts at 0, the first
     * refreshIfStale loads once the device has been up for at least 300000 ms.
     */
    private long lastRefreshTime = 0L;
    /**
     * True when the account sex is "0". Only refreshUserStatus sets it, and only while logged in;
     * the wallet click reads it to pick its page, so it stays false until a logged-in refresh has
     * run.
     */
    private boolean sexIsZero;
    /**
     * Created in the constructor before initViews, which sets it as the scroll view background.
     */
    private GradientDrawable backgroundDrawable;

    public MineHeaderView(FragmentActivity activity) {
        super(activity);
        // Must come before initViews, which applies this drawable to the scroll view.
        backgroundDrawable = DrawableUtils.createGradient(DensityUtils.dpToPx(0), new int[]{0xFFF9F9F9, 0xFFF4F6F9}, GradientDrawable.Orientation.TOP_BOTTOM);
        initViews(activity);
        // Registers for the bus updates handled in update; onDestroy removes the registration.
        EventBus.getInstance().addObserver(this);
        // Runs after initViews because it writes to views and to the activity field that initViews
        // assigns.
        applySkin();
    }

    private void applySkin() {
        // 背景
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        if (SkinManager.getInstance().isSkinEnabled()) {
            topBgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The file name is appended to the skin path with no separator added.
            ImageLoader.loadImage(activity, topBgImage, SkinManager.getInstance().getSkinPath() + "skin_mine_top_bg.png");

            // The skinned height is four fifths of the screen width, truncated by integer math;
            // for example, 1080 px wide gives 1080 * 4 / 5 = 864 px.
            layoutParams.height = ScreenUtils.getScreenWidth(activity) * 4 / 5;

            vipBadge.setImageResource(R.drawable.a3n);
            badgeIcon.setImageResource(R.drawable.yx);
            nicknameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
            subInfoText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
            idText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
        } else {
            // Without a skin, the bundled drawable is stretched with FIT_XY into a fixed height of
            // 361 dp.
            topBgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            topBgImage.setImageResource(R.drawable.a3q);
            layoutParams.height = DensityUtils.dpToPx(361);

            vipBadge.setImageResource(R.drawable.a3n);
            badgeIcon.setImageResource(R.drawable.yx);
            nicknameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.black));
            subInfoText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
            idText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_222222));
        }
    }

    private void initViews(FragmentActivity activity) {
        this.activity = activity;
        // Inflates the layout into this view itself, so the findViewById calls below search that
        // layout.
        inflate(activity, R.layout.kj, this);

        topBgImage = (ImageView) findViewById(R.id.u3);
        scrollView = (ScrollView) findViewById(R.id.a_e);
        userInfoLayout = (RelativeLayout) findViewById(R.id.a6i);
        headFrameView = (WoWoHeadFrameReviewView) findViewById(R.id.rq);
        nicknameText = (TextView) findViewById(R.id.aj_);
        nicknameReviewText = (TextView) findViewById(R.id.aji);
        badgeIcon = (ImageView) findViewById(R.id.ua);
        subInfoText = (TextView) findViewById(R.id.aj8);
        idText = (TextView) findViewById(R.id.aj9);
        vipBadge = (ImageView) findViewById(R.id.p9);
        statsContainer = (LinearLayout) findViewById(R.id.xl);
        rechargeLayout = (LinearLayout) findViewById(R.id.xp);
        walletLayout = (LinearLayout) findViewById(R.id.wu);
        levelLabelText = (TextView) findViewById(R.id.akt);
        levelBadge = (ImageView) findViewById(R.id.s7);
        bannerView = (WoWoBannerView) findViewById(R.id.bu);
        inviteFriendLayout = (RelativeLayout) findViewById(R.id.a4s);
        inviteFriendText = (TextView) findViewById(R.id.aih);
        faceVerifyLayout = (RelativeLayout) findViewById(R.id.a3i);
        shopLayout = (LinearLayout) findViewById(R.id.wa);
        couponLayout = (RelativeLayout) findViewById(R.id.a44);
        ticketLayout = (RelativeLayout) findViewById(R.id.a5l);
        helpLayout = (RelativeLayout) findViewById(R.id.a63);
        dataCenterLayout = (RelativeLayout) findViewById(R.id.a46);
        familyEntryLayout = (RelativeLayout) findViewById(R.id.a4e);
        tipText = (TextView) findViewById(R.id.ag4);
        adLayout = (RelativeLayout) findViewById(R.id.a60);

        scrollView.setBackground(backgroundDrawable);
        bannerView.setIndicatorDrawables(R.drawable.a3l, R.drawable.a3m);
        GradientDrawable statsGradient = DrawableUtils.createGradient(DensityUtils.dpToPx(16)
                , new int[]{0xffffffff, 0xffffffff}
                , GradientDrawable.Orientation.TOP_BOTTOM);
        statsContainer.setBackground(statsGradient);

        // 监听点击
        userInfoLayout.setOnClickListener(this);
        // idText and vipBadge share one onClick case, which copies the invite code.
        idText.setOnClickListener(this);
        vipBadge.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);
        faceVerifyLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        dataCenterLayout.setOnClickListener(this);
        familyEntryLayout.setOnClickListener(this);
        adLayout.setOnClickListener(this);
    }

    private void refreshUserStatus() {
        // 检查是否需要刷新状态
        boolean refresh = AppParams.isLoggedIn();

        // Everything below runs only while logged in. When logged out, the header keeps whatever
        // it showed last, including sexIsZero.
        if (refresh) {

            AccountManager accountManager = AccountManager.getInstance(activity);

            // Sex "0" takes the first branch; any other value, including null or empty, takes the
            // second. Each branch sets its own badge, label and show events.
            sexIsZero = TextUtils.equals("0", accountManager.getSex());
            if (sexIsZero) {
                reportEvent(true, "100000206");

                levelBadge.setImageResource(R.drawable.tl);
                levelLabelText.setText("\u6536\u76ca");
                reportEvent(true, "100000204");
            } else {
                reportEvent(true, "100000204");

                levelBadge.setImageResource(R.drawable.tm);
                levelLabelText.setText("\u7b49\u7ea7");
                ActivityLogger2.logShow("100000435");
            }

            // 头像
            headFrameView.setHead(accountManager.getHeadImg(), accountManager.getPropHeadFrame(), 105, DensityUtils.dpToPx(1.5f), Color.parseColor("#FFFFFF"));

            // 昵称
            nicknameText.setText(accountManager.getNickName());

            // The click that copies the ID reads AppParams.getInviteCode, not this AccountManager
            // value.
            idText.setText(accountManager.getInviteCode());

            // Called after the plain nickname is set, so a nickname under review replaces it. It
            // also re-applies the avatar label and head frame.
            refreshUserInfo();

            boolean enable = false;
            String tipContent = "";

            // 邀请好友文案
            String gender = AccountManager.getInstance(activity).getSex();

            // Gender "0" and "1" each read their own switch and text from ConfigManager. Any other
            // value keeps enable false, which hides the invite row.
            if (TextUtils.equals("0", gender)) { // 女
                enable = ConfigManager.getInstance().getBoolean("polling_invite_friend_woman_onff", false);
                tipContent = ConfigManager.getInstance().getString("polling_invite_friend_woman_des", "");
            } else if (TextUtils.equals("1", gender)) { // 男
                enable = ConfigManager.getInstance().getBoolean("polling_invite_friend_man_onff", false);
                tipContent = ConfigManager.getInstance().getString("polling_invite_friend_man_des", "");
            }

            if (enable) {
                // Visibility is changed only when it differs from the target state. The tip text
                // is updated only when the row is enabled.
                if (inviteFriendLayout.getVisibility() == View.GONE) {
                    inviteFriendLayout.setVisibility(VISIBLE);
                }
                inviteFriendText.setText(tipContent);
            } else {
                if (inviteFriendLayout.getVisibility() == View.VISIBLE) {
                    inviteFriendLayout.setVisibility(GONE);
                }
            }

            //数据入口是否开放
            String role = getSelfRole();
            // The row shows only when getSelfRole returns a non-empty role and the remote switch
            // is on; if either is missing, the row is hidden.
            boolean isShowDataCenter = !TextUtils.isEmpty(role) && ConfigManager.getInstance().getBoolean("polling_data_center_switch", false);
            dataCenterLayout.setVisibility(isShowDataCenter ? VISIBLE : GONE);

            // These show events are logged on every logged-in refresh; the click handlers log the
            // matching close events.
            reportEvent(true, "100000202");
            reportEvent(true, "100000208");
            reportEvent(true, "100000210");
            reportEvent(true, "100000212");
            reportEvent(true, "100000214");
            reportEvent(true, "100000503");
        }
    }

    /**
     * Does nothing when getUserInfo returns null. It is also reached from update on bus status 35,
     * so it can run without a full status refresh.
     */
    private void refreshUserInfo() {
        LoginAccount account = AccountManager.getInstance(activity).getUserInfo();
        if (account != null) {
            // Avatar status "1" shows the review avatar with the label on; any other status shows
            // the current head image with the label off.
            if ("1".equals(account.getAvatarStatus())) {
                headFrameView.setLabel(true, account.getAvatarReview());
            } else {
                headFrameView.setLabel(false, AccountManager.getInstance(activity).getHeadImg());
            }
            headFrameView.setIvHeadFrame(AccountManager.getInstance(activity).getPropHeadFrame());
            if ("1".equals(account.getNicknameStatus())) {
                nicknameReviewText.setVisibility(VISIBLE);
                String temp = account.getNicknameReview();
                // Review names longer than 8 characters are cut to the first 8 plus "...", so
                // "abcdefghij" becomes "abcdefgh...". A name of exactly 8 characters, or an empty
                // or null one, is set unchanged.
                if (!TextUtils.isEmpty(temp) && temp.length() > 8) {
                    temp = temp.substring(0, 8) + "...";
                }
                nicknameText.setText(temp);
            } else {
                nicknameReviewText.setVisibility(View.GONE);
                nicknameText.setText(account.getNickName());
            }

        }
    }

    private void loadBanners() {
        // Requests banners with argument "1". The list callback fills the banner view, and the
        // no-argument callback hides it.
        BannerRepository.fetchBanners("1", new LoadCallback2() {
            @Override
            public void onLoaded(List<JumpInfo> banners) {
                bannerView.setData(banners, "from_main_mine_banner");
            }

            @Override
            public void onLoaded() {
                bannerView.setVisibility(false);
            }
        });
    }

    private void loadInviteTip() {
        // The Boolean callback reports whether the user has a family; a non-empty msg becomes the
        // tip text.
        FamilyGroupApi.getRoomEntry("", true, new ResultCallback3<Boolean>() {
            @Override
            public void onResult(Boolean isFamily, String msg) {
                // Logs the family show event that the family-entry click later closes. The tip is
                // hidden for an empty msg so that earlier text is not left showing.
                if (isFamily) { // 有家族用户
                    ActivityLogger2.logShow("100000410");
                    familyEntryLayout.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(msg)) {
                        tipText.setVisibility(VISIBLE);
                        tipText.setText(msg);
                    } else {
                        tipText.setVisibility(GONE);
                    }
                } else {
                    familyEntryLayout.setVisibility(GONE);
                }

            }

            @Override
            public void onResult(int code, String msg) {
                // Hides only the family entry.
                familyEntryLayout.setVisibility(GONE);
            }
        });
    }

    private void refreshIfStale() {
        // 刷新数据
        if (SystemClock.elapsedRealtime() - lastRefreshTime >= 5 * 60 * 1000L) {
            // Stamped before the load starts, so even a slow or failed load blocks another attempt
            // for five minutes.
            lastRefreshTime = SystemClock.elapsedRealtime();

            loadBanners();
        }
    }

    @Override
    public void onShow(boolean back) {
        super.onShow(back);

        // Banner loading is throttled, but the account refresh and the family query run on every
        // show.
        refreshIfStale();
        // 状态 需要刷新的话就刷新
        refreshUserStatus();
        //banner 手动触发自动滚动
        bannerView.startAutoScroll();
        //家族入口
        loadInviteTip();
    }

    @Override
    public void onHide(boolean back) {
        super.onHide(back);

        // Pairs with startAutoScroll in onShow, so the banner does not scroll while the page is
        // hidden.
        bannerView.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the constructor's addObserver; without this, the bus keeps a reference and keeps
        // calling update on this destroyed page.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View v) {
        // Any click is dropped whenever ClickGuard.isAllowed returns false.
        if (!ClickGuard.isAllowed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.a6i: { // 用户资料卡
                // 数据上报
                reportEvent(false, "100000202");

                // 跳转到编辑资料
                Bundle arg = new Bundle();
                arg.putString("tagaccid", AppParams.getAccId());
                ActivityLauncher.launch(activity, WoWoActUserDetail.class, arg);
            }
            break;
            case R.id.p9:
            case R.id.aj9: { // 复制ID
                // Copies the value from AppParams.getInviteCode; the toast shows only if
                // it is non-empty and the copy worked.
                String id = AppParams.getInviteCode();
                if (!StringHelper.isEmptyOrNull(id) && SystemUtils.copyToClipboard(activity, id)) {
                    ToastUtils.show(R.string.pg);
                }
            }
            break;
            case R.id.xp: { // 充值
                reportEvent(false, "100000204");

                AgreementNavigator.open(activity, ApiUrls.systemBarPageUrl + "&payFrom=15000");
            }
            break;
            case R.id.wu: { // 收益
                // Reads sexIsZero from the last logged-in refreshUserStatus. Before any such
                // refresh it is false, so the else page opens.
                if (sexIsZero) {
                    reportEvent(false, "100000206");

                    AgreementNavigator.open(activity, ApiUrls.fullscreenPageUrl);
                } else {
                    AgreementNavigator.open(activity, ApiUrls.hideStatusPageUrl);

                    ActivityLogger2.logClose("100000435");
                }
            }
            break;
            case R.id.a4s: { // 邀请好友
                AgreementNavigator.open(activity, ApiUrls.sharePageUrl);
            }
            break;
            case R.id.wa:      // 商城
            case R.id.a47: { // 等级勋章
                AgreementNavigator.open(activity, ApiUrls.url_shop_page);
            }
            break;
            case R.id.a3i: { // 人脸验证
                reportEvent(false, "100000208");

                ActivityLauncher.launch(activity, WoWoActAppFaceVerifyIncome.class);
            }
            break;
            case R.id.a44: { // 优惠券
                reportEvent(false, "100000210");

                AgreementNavigator.openCoupon(activity);
            }
            break;
            case R.id.a5l: { // 会员
                reportEvent(false, "100000212");

                AgreementNavigator.open(activity, ApiUrls.v5PageUrl);
            }
            break;
            case R.id.a63: { // 设置
                reportEvent(false, "100000214");

                ActivityLauncher.launch(activity, WoWoActSetting.class);
            }
            break;
            case R.id.a46: { // 数据中心
                // 跳转到数据中心
                AgreementNavigator.open(activity, ApiUrls.statusPageUrl);
            }
            break;
            case R.id.a4e: { // 家族入口
                AgreementNavigator.open(activity, ApiUrls.overlayPageUrl);

                ActivityLogger2.logClose("100000410");
            }
            break;
            case R.id.a60: { // 红人活动
                AgreementNavigator.open(activity, ApiUrls.url_ad_page);

                ActivityLogger2.logClose("100000503");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Builds a role string: family role 1 gives "1", any other role accepted by
     * RoleUtils.isValidRole gives that number, and a non-empty stored live white list gives "100".
     * Otherwise the result is empty, which hides the data center row.
     */
    private String getSelfRole() {
        List<String> liveWhiteList = JsonUtils.parseList(PreferenceStore.getString("key_live_white_list", ""), String.class);
        int role = AccountManager.getInstance(activity).getFamilyRole();
        if (role == 1) {
            return String.valueOf(1);
        }
        if (RoleUtils.isValidRole(role)) {
            return String.valueOf(role);
        }
        if (!liveWhiteList.isEmpty()) {
            return String.valueOf(100);
        }
        return "";
    }

    /**
     * Empty tags are ignored. A start value of true logs a show and false logs a close, so refresh
     * and click paths share the same tag strings.
     */
    private void reportEvent(boolean start, String tag) {
        if (!TextUtils.isEmpty(tag)) {
            if (start) {
                ActivityLogger2.logShow(tag);
            } else {
                ActivityLogger2.logClose(tag);
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a ValueHolder payload with status 35 re-reads the user info; other statuses and
        // payload types are ignored.
        if (data instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) data;
            switch (holder.getStatus()) {
                case 35:
                    refreshUserInfo();
                    break;
            }
        }
    }
}
