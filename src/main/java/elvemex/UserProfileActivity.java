/*
 * Shows one user's profile page: the viewer's own, or another user's when the "tagaccid" extra
 * names one. onCreate looks up the views, then initData reads the launch extras, sets up listeners
 * and adapters, and requests the profile. When the profile arrives, applyUserInfo stores it in
 * userBean and fills the banner, voice signature, CP card, game cards, action button, block flag,
 * family banner, tags and gift wall, several of which start their own requests. The isSelf flag,
 * set once in initData, steers most of these sections. Bus events received through the Observer
 * interface reload the profile or the game list, or start a gift animation.
 */
package elvemex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAVideoEntity;
import com.garvavan.WoWoActEditUserInfo;
import com.garvavan.WoWoActGameCard;
import com.garvavan.WoWoActImageGallery;
import com.garvavan.WoWoActMyTag;
import com.garvavan.WoWoActSingleChat;
import com.garvavan.WoWoActUserPhoto;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.family.view.WoWoFindTaView;
import com.sollavo.busniess.mine.view.widget.UserTagLayout;
import com.sollavo.busniess.mine.view.widget.WoWoGiftWallView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadPhotoBannerView;
import com.sollavo.busniess.mine.view.widget.WoWoPerfectDataView;
import com.sollavo.busniess.mine.view.widget.WoWoUserDetailInfoView;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import okio.ByteString;

/**
 * 用户详情页Activity
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, Observer {

    // ==================== UI 组件 ====================
    /** 顶部操作按钮区（举报/返回） */
    private ImageView backButton;
    /**
     * Shown only on another user's page; it opens the report and block dialog through onClick.
     */
    private ImageView reportButton;
    /**
     * The scroll listener switches this between its drawable background and a white fill whose
     * alpha follows the scroll offset.
     */
    private FrameLayout topBarBackground;
    /**
     * initViews gives this the status bar height so the custom top bar sits below the system
     * status bar.
     */
    private LinearLayout statusBarLayout;

    /** 主滚动视图 */
    private NestedScrollView scrollView;
    /** 头像 Banner 容器 */
    private RelativeLayout bannerLayout;
    /** 头像轮播图 */
    private WoWoHeadPhotoBannerView photoBanner;
    /** 标题栏容器 */
    private FrameLayout titleContainer;

    /** 礼物是否已送出（用于播放礼物动画） */
    private boolean cpInviteAccepted = false;

    /** 声音签名播放控件 */
    private ImageView voicePlayButton;
    /**
     * Holds the duration formatted by UserInfo4.parseDuration, or empty text when the profile has
     * no duration.
     */
    private TextView voiceDurationText;
    private LinearLayout voiceLayout;
    /**
     * Only toggleVoicePlay, its play callback and onPause change this. onPause forces it back to
     * 0, so the next tap issues a fresh play call instead of a resume.
     */
    private int voicePlayState = 0; // 0-未播放, 1-播放中, 2-暂停
    /**
     * True from a play request until its completion callback runs. While it is true and the state
     * is 0, further taps are ignored, so one tap cannot start two overlapping play requests.
     */
    private boolean voiceLoading = false;
    /**
     * Last percentage reported by the player's progress callback.
     */
    private int voiceProgress = 0;

    /**
     * Visible only on the viewer's own page while the head image status is "1". In that same case
     * the image from getHeadImageExamine replaces the head image in the banner and in the head
     * gallery.
     */
    private TextView headStatusHint;

    /** 用户基本信息 */
    private WoWoUserDetailInfoView userInfoView;

    /**
     * The newer CP space card. It is used when the config switch is on and the profile has an
     * active space, and tapping it opens the space jump URL.
     */
    private RelativeLayout cpSpaceLayout;
    private ImageView spaceStyleImage;
    private ImageView cpSelfAvatar;
    private ImageView spaceOtherAvatar;
    private ImageView houseIcon;

    /**
     * Background of the older CP relation card. initViews scales its height to the 343:96 ratio,
     * and tapping it opens the CP style rules page.
     */
    private ImageView cpStyleImage;
    private RelativeLayout cpRelationLayout;

    private TextView houseLevelText;

    private TextView cpTypeText;
    private TextView cpIntimacyText;
    private TextView cpIntimacyValueText;

    /**
     * Outer frame shared by both CP card variants. bindCpInfo hides it first and shows it again
     * only when one variant is filled.
     */
    private FrameLayout cpCardFrame;
    private ImageView selfCpAvatar;
    private ImageView cpOtherAvatar;

    /** 相册 */
    private RelativeLayout photoLayout;
    private RecyclerView albumList;
    /**
     * Created only when isSelf is true, so every use of it sits behind an isSelf check. bindPhotos
     * keeps an add-photo entry of type 1 at position 0.
     */
    private AlbumAdapter albumAdapter;

    // 标签
    private TextView tagsButton;
    private TextView addTagButton;
    private TextView tagsEmptyHint;
    private UserTagLayout tagLayout;


    //关系面板
    private WoWoPerfectDataView actionView;

    /** 游戏卡片列表布局 */
    private LinearLayout gameCardLayout;
    /** 游戏卡片列表（缓存） */
    private List<GameCard> gameData = new ArrayList<>();
    /** 游戏卡片适配器 */
    private BusinessCardAdapter gameCardAdapter;
    /** 游戏卡片列表 RecyclerView（id: a78） */
    private RecyclerView gameList;
    /** 游戏卡片"更多"按钮（id: agg） */
    private TextView gameCardMoreText;

    // 礼物墙
    private WoWoGiftWallView giftWallView;
    /** 礼物动画 */
    private SVGAImageView giftAnimView;

    /**
     * Shown with the target's head image, accid and nickname, plus a source code of 4 when opened
     * from the game list and 3 otherwise. Its rotation runs only between onResume and onPause.
     */
    private WoWoFindTaView findTaView;


    // 家族信息
    private LinearLayout familyLayout;
    /**
     * The family banner row; initViews scales its height to the 343:60 ratio.
     */
    private LinearLayout actionBar;
    private ImageView familyCoverImage;
    private TextView familyNameText;


    // ==================== 数据模型 ====================
    /** 当前用户信息 */
    private UserInfo4 userBean;

    // ==================== 状态标志 ====================
    /** 是否为自己查看自己的页面 */
    private boolean isSelf;
    /** 是否被当前用户拉黑 */
    private boolean isBlocked;

    /**
     * Read from the "invitorId" extra with an empty default. It is sent together with targetAccid
     * when the CP confirmation button (code 4) is pressed.
     */
    private String inviterId;

    private int pageIndex = 0;

    /** 目标用户的 accid */
    private String targetAccid = "";
    // 从哪里来
    private boolean fromGameList;
    /**
     * These flags come from the launch extras and stay fixed for the page's life. With friendship
     * and sex they decide which button bindActionButton shows; fromGameList also changes the gift
     * source code and a logged event.
     */
    private boolean fromCompere;
    private boolean fromSearch;


    /** Loading 对话框 */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        // initViews must run first, because initData configures the views it looks up.
        initViews();
        initData();
    }

    /**
     * 初始化所有 UI 组件
     */
    private void initViews() {
        // 主滚动视图
        scrollView = findViewById(R.id.a83);
        // 标题容器
        titleContainer = findViewById(R.id.xm);
        // 顶部操作按钮
        topBarBackground = findViewById(R.id.ie);
        statusBarLayout = findViewById(R.id.ye);
        backButton = findViewById(R.id.m1);
        reportButton = findViewById(R.id.mj);

        // 用户照片Banner
        bannerLayout = findViewById(R.id.a5m);
        photoBanner = findViewById(R.id.ke);
        headStatusHint = findViewById(R.id.alj);

        // 声音签名
        voiceLayout = findViewById(R.id.yp);
        voicePlayButton = findViewById(R.id.ui);
        voiceDurationText = findViewById(R.id.aoz);

        // 用户基本信息
        userInfoView = findViewById(R.id.apf);


        cpCardFrame = findViewById(R.id.hx);
        cpSpaceLayout = findViewById(R.id.a43);
        spaceStyleImage = findViewById(R.id.pk);
        cpSelfAvatar = findViewById(R.id.pn);
        spaceOtherAvatar = findViewById(R.id.po);
        houseIcon = findViewById(R.id.pm);
        houseLevelText = findViewById(R.id.aet);
        cpIntimacyValueText = findViewById(R.id.aen);

        cpRelationLayout = findViewById(R.id.a40);
        cpStyleImage = findViewById(R.id.pd);
        selfCpAvatar = findViewById(R.id.pg);
        cpOtherAvatar = findViewById(R.id.pj);
        cpTypeText = findViewById(R.id.aev);
        cpIntimacyText = findViewById(R.id.aem);

        // 相册区域
        photoLayout = findViewById(R.id.a3h);
        albumList = findViewById(R.id.a7j);

        // 游戏技能/游戏墙
        gameCardLayout = findViewById(R.id.wl);
        gameCardMoreText = findViewById(R.id.agg);
        gameList = findViewById(R.id.a78);


        actionView = findViewById(R.id.a1u);
        giftAnimView = findViewById(R.id.a_v);

        findTaView = findViewById(R.id.hq);

        familyLayout = findViewById(R.id.wf);
        actionBar = findViewById(R.id.wg);
        familyCoverImage = findViewById(R.id.qb);
        familyNameText = findViewById(R.id.ag2);


        tagsEmptyHint = findViewById(R.id.ajw);
        addTagButton = findViewById(R.id.ad6);
        tagsButton = findViewById(R.id.anb);
        tagLayout = findViewById(R.id.apo);
        giftWallView = findViewById(R.id.j3);


        // Gives the add-tag button a fully opaque white pill with 17 dp corners and a 0.5 dp light
        // grey border.
        addTagButton.setBackground(DrawableUtils.createRoundedStrokedDrawableWithAlpha(Color.parseColor("#FFFFFF"), Color.parseColor("#D1D1D1"), DensityUtils.dpToPx(17), DensityUtils.dpToPx(0.5f), 255));

        // Pads the placeholder layout by the status bar height so the top bar content starts below
        // the system bar.
        ScreenUtils.applyStatusBarHeight(activity, statusBarLayout);
        // Card width is the screen width minus 16 dp on each side. On a 1080 px screen at density
        // 3 this is 1080 - 96 = 984 px, so the style image becomes 984 * 96 / 343 = 275 px tall
        // and the action bar 984 * 60 / 343 = 172 px. Multiplying before dividing keeps integer
        // precision.
        int contentWidth = ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(32);
        RelativeLayout.LayoutParams styleImageParams = (RelativeLayout.LayoutParams) cpStyleImage.getLayoutParams();
        styleImageParams.height = contentWidth * 96 / 343;
        cpStyleImage.setLayoutParams(styleImageParams);

        LinearLayout.LayoutParams actionBarParams = (LinearLayout.LayoutParams) actionBar.getLayoutParams();
        actionBarParams.height = contentWidth * 60 / 343;
        actionBar.setLayoutParams(actionBarParams);
        // Tapping the CP style image opens the rule page at ApiUrls.cpStyleRuleUrl.
        cpStyleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementNavigator.navigate(activity, ApiUrls.cpStyleRuleUrl);
            }
        });
    }


    /**
     * Picks one of three layouts. If tags exist, they are shown read-only and the empty hint and
     * add button hide. With no tags on the viewer's own page, the hint and add button appear. With
     * no tags on another user's page, the whole section hides, header included. The header is
     * clickable and carries the trailing edit icon only on the own page.
     */
    private void updateTags(List<UserTag> tagList) {
        //标签
        tagsButton.setEnabled(isSelf);
        tagsButton.setVisibility(View.VISIBLE);
        tagsButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, isSelf ? R.drawable.a0i : 0, 0);
        if (tagList != null && tagList.size() > 0) {
            tagLayout.setTagsMode(tagList, false);
            tagLayout.setVisibility(View.VISIBLE);
            tagsEmptyHint.setVisibility(View.GONE);
            addTagButton.setVisibility(View.GONE);
        } else if (isSelf) {
            tagLayout.setVisibility(View.GONE);
            tagsEmptyHint.setVisibility(View.VISIBLE);
            addTagButton.setVisibility(View.VISIBLE);
        } else {
            tagsButton.setVisibility(View.GONE);
            tagLayout.setVisibility(View.GONE);
            tagsEmptyHint.setVisibility(View.GONE);
            addTagButton.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化数据（从 Intent 参数中读取用户信息）
     */
    private void initData() {
        // 接收传入的 accid 参数
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Each extra falls back to an empty string or false when absent, so a launch without
            // extras opens the viewer's own profile with no source flags.
            targetAccid = getIntent().getExtras().getString("tagaccid", "");
            fromCompere = getIntent().getExtras().getBoolean("from_compere", false);
            fromGameList = getIntent().getExtras().getBoolean("from_game_list", false);
            inviterId = getIntent().getExtras().getString("invitorId", "");
            fromSearch = getIntent().getExtras().getBoolean("from_search", false);
        }
        // 如果没有传 accid，默认查看自己
        if (TextUtils.isEmpty(targetAccid)) {
            targetAccid = AppParams.getCurrentAccid();
        }

        // 判断是否为查看自己信息
        isSelf = TextUtils.equals(AppParams.getCurrentAccid(), targetAccid);

        // 设置顶部背景
        topBarBackground.setBackgroundResource(R.drawable.h6);
        // The colour set here replaces the drawable set just before, so the bar starts with this
        // colour until the first scroll event.
        topBarBackground.setBackgroundColor(ContextCompat.getColor(this, im.zego.lyricview.R.color.color_00000000));


        // 滚动时根据滚动距离切换顶部栏样式
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade applies only when the content exceeds the screen height by more than
                // the title bar height. On shorter pages every scroll keeps the unscrolled look.
                if (scrollView.getChildAt(0).getHeight() - ScreenUtils.getScreenHeight(activity) > titleContainer.getHeight()) {
                    // 滚动时动态改变顶部背景透明度
                    int scrollAlpha = (int) ((float) scrollY / ((float) (bannerLayout.getHeight() - titleContainer.getHeight())) * 255);
                    // scrollAlpha is an int, so this test passes for any value of 1 or more. At 0
                    // the bar returns to the drawable background, the light icons and the light
                    // status bar style.
                    if (scrollAlpha > 0.5) {
                        topBarBackground.setBackgroundColor(Color.argb(Math.min(scrollAlpha, 255), 255, 255, 255));
                        backButton.setImageResource(R.drawable.a0x);
                        reportButton.setImageResource(R.drawable.a05);
                        setTitleStyle(true);
                    } else {
                        topBarBackground.setBackgroundResource(R.drawable.h6);
                        backButton.setImageResource(R.drawable.yp);
                        reportButton.setImageResource(R.drawable.a04);
                        setTitleStyle(false);
                    }

                } else {
                    topBarBackground.setBackgroundResource(R.drawable.h6);
                    backButton.setImageResource(R.drawable.yp);
                    reportButton.setImageResource(R.drawable.a04);
                    setTitleStyle(false);
                }
            }
        });

        // Banner taps pass the tapped position to openHeadGallery, which uses it as the start
        // index of the gallery.
        photoBanner.setOnItemClickListener(new WoWoHeadPhotoBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                openHeadGallery(pos);
            }
        });

        // On the own page the report button hides, and the CP type label, the album strip and the
        // full-size banner show. On another user's page the reverse applies, with
        // setSmallShow(true).
        if (isSelf) {
            reportButton.setVisibility(View.GONE);
            cpTypeText.setVisibility(View.VISIBLE);
            photoLayout.setVisibility(View.VISIBLE);
            photoBanner.setSmallShow(false);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            albumList.setLayoutManager(linearLayoutManager);
            albumList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(8)));

            // Four album tiles fit the width after 56 dp of margins and gaps. On a 1080 px screen
            // at density 3 this gives (1080 - 168) / 4 = 228 px per tile.
            int itemIconSize = (ScreenUtils.getScreenWidth(activity) - DensityUtils.dpToPx(56)) / 4;
            albumAdapter = new AlbumAdapter(this, new AlbumAdapter.AlbumItemListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    // Position 0 is the add entry of type 1 inserted by bindPhotos, and it opens
                    // the photo management page. Other positions are shifted down by one to index
                    // userBean's albums, so tapping position 3 opens album photo 2.
                    if (albumAdapter.getItems().get(pos).getType() == 1) {
                        openPhotoGallery();
                    } else {
                        openAlbumGallery(pos > 0 ? pos - 1 : pos);
                    }
                }

                @Override
                public void onItemLongClick(View view, int pos) {

                }
            }, itemIconSize);

            albumList.setAdapter(albumAdapter);
        } else {
            reportButton.setVisibility(View.VISIBLE);
            cpTypeText.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            photoBanner.setSmallShow(true);
        }


        // 初始化游戏技能列表
        LinearLayoutManager gameManager = new LinearLayoutManager(this);
        gameManager.setOrientation(RecyclerView.VERTICAL);
        gameList.setLayoutManager(gameManager);
        // The adapter displays gameData itself. loadGameList updates the screen by clearing and
        // refilling this same list and then notifying, so the field must keep pointing at this
        // list.
        gameCardAdapter = new BusinessCardAdapter(this, gameData, "1001", null);
        gameCardAdapter.setShowNickName(isSelf);
        gameList.setAdapter(gameCardAdapter);
        gameList.addItemDecoration(new SpacingItemDecoration(0, DensityUtils.dpToPx(10)));
        // 设置点击事件监听
        backButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        cpTypeText.setOnClickListener(this);
        cpSpaceLayout.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        tagsButton.setOnClickListener(this);

        voiceDurationText.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);

        // The codes are those set by bindActionButton. 1 opens profile editing with the loaded
        // user, 2 shows the CP gift dialog, 3 opens a chat, and 4 confirms a CP invitation. Taps
        // before the first profile arrives do nothing, because userBean is still null.
        actionView.setSingleCallback(new Consumer<Integer>() {
            @Override
            public void accept(Integer buttonStatus) {
                if (userBean == null) {
                    return;
                }
                if (buttonStatus == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(WoWoActEditUserInfo.USER_BEAN_TAG, userBean);
                    ActivityLauncher.launch(UserProfileActivity.this, WoWoActEditUserInfo.class, bundle);
                    ActivityLogger2.logClick("100000263");
                } else if (buttonStatus == 2) {
                    showCpInviteDialog();
                } else if (buttonStatus == 3) {
                    shareInviteCode();
                } else if (buttonStatus == 4) {
                    requestCpConfirm();
                    ActivityLogger2.logClick("100000329", "2");

                }
            }
        });
        // 加载用户信息
        loadUserInfo(true);

        // 注册观察者监听全局事件
        EventBus.getInstance().addObserver(this);


        // The show event is logged only for game-list launches. The same id is logged as a click
        // when button 4 is pressed.
        if (fromGameList) {
            ActivityLogger2.logShow("100000329", "2");
        }
    }

    /**
     * A switch value of "1" hides the gift wall. Any other value, null included, requests the wall
     * for targetAccid and hands the reply to the view together with the profile.
     */
    private void loadGiftWall(UserInfo4 userInfo4) {
        if (TextUtils.equals(userInfo4.getGiftWallSwitch(), "1")) {
            // 礼物墙开关关闭，不显示
            giftWallView.setVisibility(View.GONE);
        } else {
            // 加载礼物墙
            TagApi.getInstance().getGiftWall(targetAccid, new GiftWallCallback() {
                @Override
                public void onSuccess(String accid, String status, List<GiftItem3> list) {
                    // Responses that arrive while isActivityDead() is true are ignored. The same guard
                    // appears in the other async callbacks.
                    if (isActivityDead()) {
                        return;
                    }
                    giftWallView.setData(list, targetAccid, accid, status, userInfo4);
                }
            });
        }
    }

    /**
     * Sends the inviter id from the launch extras along with the target. A true result moves on to
     * the gift dialog; false clears CpApi's pending state and opens a chat instead. A failure with
     * an empty message shows a generic network error toast.
     */
    private void requestCpConfirm() {
        CpApi.getInstance().confirm(targetAccid, inviterId, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                if (status) {
                    // 确认成功，弹出赠送礼物对话框
                    showCpInviteDialog();
                } else {
                    CpApi.getInstance().clearPending();
                    shareInviteCode();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "网络异常" : msg);
            }
        });
    }

    /**
     * 加载当前目标用户的信息
     */
    private void loadUserInfo(boolean showLoadingStatus) {
        // 显示加载状态
        if (showLoadingStatus) {
            // The first load and bus-driven reloads pass true. The reload after saving a signature
            // passes false, because that flow already shows the loading dialog, and this
            // callback's hideLoading closes it.
            showLoading();
        }

        // 发起 API 请求
        TagApi.getInstance().getUserInfo(targetAccid, new ResultCallback2<UserInfo4>() {
            @Override
            public void onSuccess(UserInfo4 userInfo4) {
                if (isActivityDead()) {
                    return;
                }
                hideLoading();
                // Each successful load rebinds the whole page from the new object, and the gift
                // wall request that follows reads the same profile.
                applyUserInfo(userInfo4);
                // 礼物墙
                loadGiftWall(userInfo4);
            }

            @Override
            public void onFailure(int code, String msg) {
                if (isActivityDead()) {
                    return;
                }
                hideLoading();
                ToastUtils.show(msg);
                // Error code -4 closes the page after the toast. Other codes leave the page open
                // with whatever was bound before.
                if (-4 == code) {
                    finish();
                }
            }
        });
    }

    private void applyUserInfo(UserInfo4 userInfo4) {
        // A null profile is ignored, leaving userBean and the page unchanged.
        if (userInfo4 == null) {
            return;
        }
        // 找TA入口
        findTaView.show(userInfo4.getHeadImage(), userInfo4.getAccid(), userInfo4.getNickName(), fromGameList ? 4 : 3);

        // userBean must be assigned before the bind and load calls below, because they read the
        // field rather than the parameter.
        userBean = userInfo4;
        headStatusHint.setVisibility(View.GONE);

        if (isSelf) {
            if ("1".equals(userBean.getHeadImageStatus())) {
                headStatusHint.setVisibility(View.VISIBLE);
            } else {
                headStatusHint.setVisibility(View.GONE);
            }
        }
        // 更新用户基本信息
        userInfoView.bindUser(userBean);

        // 声音签名
        if (!StringHelper.isEmptyOrNull(userBean.getVoiceSignature()) && "2".equals(userBean.getVoiceSignatureStatus())) {
            // The voice row appears only for a non-empty signature whose status is "2". Playback
            // is then started at once through toggleVoicePlay.
            voiceLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userBean.getVoiceDuration())) {
                voiceDurationText.setText("");
            } else {
                voiceDurationText.setText(UserInfo4.parseDuration(userBean.getVoiceDuration()));
            }
            // From state 0 this starts playback. If an earlier bind left the voice playing or
            // paused, this call pauses or resumes it instead.
            toggleVoicePlay();
        } else {
            voiceLayout.setVisibility(View.GONE);
        }
        // CP关系
        bindCpInfo();

        // 相册
        bindPhotos();

        // 游戏
        loadGameList();

        // 按钮
        bindActionButton();

        // 是否被当前用户拉黑
        loadBlockStatus();
        // 家族信息
        loadFamilyInfo();

        updateTags(userBean.getTags());
    }

    private void bindCpInfo() {
        // Both CP variants start hidden on every bind, so a reload without CP data clears any
        // earlier card.
        cpRelationLayout.setVisibility(View.GONE);
        cpCardFrame.setVisibility(View.GONE);
        // CP关系区域
        CpInfo cpInfo = userBean.getCpInfo();
        // The space card is used only when this remote config switch is on, the profile has a
        // space, and the space status is not "2". Otherwise the relation card branch runs.
        boolean showNew = ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false);

        String space_color = "";
        if (showNew && userBean.getCpSpace() != null && userBean.getCpSpace().getSpace() != null && !"2".equals(userBean.getCpSpace().getStatus())) {
            cpSpaceLayout.setVisibility(View.VISIBLE);
            cpCardFrame.setVisibility(View.VISIBLE);
            // Partner avatars get a 1 dp white ring and are each loaded only when that partner
            // exists.
            if (userBean.getCpInfo() != null && userBean.getCpInfo().getSelf() != null) {
                ImageLoader.load(activity, cpSelfAvatar, userBean.getCpInfo().getSelf().getHeadImage(), DensityUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }
            if (userBean.getCpInfo() != null && userBean.getCpInfo().getOther() != null) {
                ImageLoader.load(activity, spaceOtherAvatar, userBean.getCpInfo().getOther().getHeadImage(), DensityUtils.dpToPx(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }


            if (cpInfo != null) {
                // Intimacy is shown with a Celsius sign, so 520 becomes "520℃".
                cpIntimacyValueText.setText(cpInfo.getIntimacy() + "\u2103");
                UserInfo4.UserStyle cpPersonality = cpInfo.getCpPersonality();
                if (cpPersonality != null) {
                    ImageLoader.loadImage(activity, spaceStyleImage, cpPersonality.getUserDetailSpaceStyle());
                    // space_color holds the theme colour here. It becomes the level label
                    // background only when it starts with '#', which Color.parseColor expects.
                    space_color = cpPersonality.getUserDetailSpaceColor();
                }

                if (userBean.getCpSpace().getSpace().getHouse() != null) {
                    ImageLoader.loadImage(activity, houseIcon, userBean.getCpSpace().getSpace().getHouse().getStatic_icon());
                    if (userBean.getCpSpace().getSpace().getExp() != null) {
                        // The label joins the level and the house name, so level 3 gives "LV.3"
                        // followed by the name. It is set only when both the house and the exp
                        // data exist.
                        houseLevelText.setText("LV." + userBean.getCpSpace().getSpace().getExp().getLv() + userBean.getCpSpace().getSpace().getHouse().getName());
                        if (!TextUtils.isEmpty(space_color) && space_color.startsWith("#")) {
                            houseLevelText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor(space_color), DensityUtils.dpToPx(8)));
                        }
                    }

                }
            }
        } else {
            cpSpaceLayout.setVisibility(View.GONE);
            if (cpInfo != null) {
                UserInfo4.CpRelation cpRelation = cpInfo.getCp();
                if (cpRelation != null) {
                    // A missing or unparsable CP type becomes 0 and gets the default blue pair
                    // below.
                    int cp_type = StringHelper.parseIntOrZero(cpRelation.getCpType());
                    UserInfo4.UserStyle cpPersonality = cpInfo.getCpPersonality();
                    if (cpPersonality != null) {
                        // space_color first carries the style image URL loaded into cpStyleImage,
                        // and is then overwritten with the type's border colour.
                        space_color = cpPersonality.getUserDetailStyle();
                    }

                    if (!StringHelper.isEmptyOrNull(space_color)) {
                        ImageLoader.loadImage(activity, cpStyleImage, space_color);
                    }
                    // Types 2 to 5 each have their own text and border colour pair, and every
                    // other type gets the blue pair. getCpColor supplies the matching avatar ring
                    // colour for the same type.
                    if (2 == cp_type) {
                        cpTypeText.setTextColor(Color.parseColor("#7EC7D7"));
                        space_color = "#BBE6F0";
                    } else if (3 == cp_type) {
                        cpTypeText.setTextColor(Color.parseColor("#F3718F"));
                        space_color = "#FDA2BC";
                    } else if (4 == cp_type) {
                        cpTypeText.setTextColor(Color.parseColor("#AB93E1"));
                        space_color = "#CBBBF8";
                    } else if (5 == cp_type) {
                        cpTypeText.setTextColor(Color.parseColor("#EEB09B"));
                        space_color = "#FFD9D3";
                    } else {
                        cpTypeText.setTextColor(Color.parseColor("#90B4EF"));
                        space_color = "#C1D6F8";
                    }
                    cpTypeText.setBackground(DrawableUtils.createRoundedStrokedDrawable(Color.parseColor("#FFFFFF"), Color.parseColor(space_color), DensityUtils.dpToPx(8), DensityUtils.dpToPx(0.5f)));
                    String status = cpRelation.getStatus();
                    UserInfo4.CpPartner self = cpInfo.getSelf();
                    UserInfo4.CpPartner other = cpInfo.getOther();

                    // The relation card shows only for relation status "4" with both partners
                    // present. With any other status it stays hidden, even though the type label
                    // has been styled.
                    if (TextUtils.equals("4", status) && self != null && other != null) {
                        ImageLoader.load(this, selfCpAvatar, self.getHeadImage(), DensityUtils.dpToPx(1.5f), getCpColor(cp_type));
                        ImageLoader.load(this, cpOtherAvatar, other.getHeadImage(), DensityUtils.dpToPx(1.5f), getCpColor(cp_type));
                        cpIntimacyText.setText(cpInfo.getIntimacy() + "\u2103");
                        cpRelationLayout.setVisibility(View.VISIBLE);
                        cpCardFrame.setVisibility(View.VISIBLE);
                        // While the relation card shows, the user info block gets 16 dp side and
                        // top margins and a 3 dp bottom margin. The margins are set only when its
                        // layout params support them.
                        if (userInfoView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) userInfoView.getLayoutParams();
                            int spacing = DensityUtils.dpToPx(16);
                            params.leftMargin = spacing;
                            params.rightMargin = spacing;
                            params.topMargin = spacing;
                            params.bottomMargin = DensityUtils.dpToPx(3);
                        }

                        if (isSelf) {
                            ActivityLogger2.logShow("100000355");
                        }
                    }

                }
            }
        }
    }

    /**
     * Dark status bar icons while the top bar is opaque white, light ones over the photo.
     */
    private void setTitleStyle(boolean opaque) {
        StatusBarUtils.setLightMode(this, opaque);
    }

    /**
     * Returns the avatar ring colour for a CP type, using the same type numbers as bindCpInfo.
     * Types other than 2 to 5, including 0 from a failed parse, get the default light blue.
     */
    private int getCpColor(int type) {
        int color = Color.parseColor("#E3EBFC");
        switch (type) {
            case 2:
                color = Color.parseColor("#E3F9FC");
                break;
            case 3:
                color = Color.parseColor("#FFD8E4");
                break;
            case 4:
                color = Color.parseColor("#E9E0FE");
                break;
            case 5:
                color = Color.parseColor("#FFEEC8");
                break;
        }
        return color;
    }

    /**
     * Builds the banner list and, on the own page, rebuilds the album strip. The banner starts
     * with the head image, or the pending one while its status is "1" on the own page, then takes
     * album photos until it holds 9 items. The adapter is cleared, given the add entry at position
     * 0, then all albums with no limit, so adapter position n + 1 is album n.
     */
    private void bindPhotos() {
        List<BannerItem2> items = new ArrayList<>();
        BannerItem2 headItem = new BannerItem2();
        if (!StringHelper.isEmptyOrNull(userBean.getHeadImage())) {
            headItem.setImage(userBean.getHeadImage());
        }
        if (isSelf) {
            if ("1".equals(userBean.getHeadImageStatus())) {
                headItem.setImage(userBean.getHeadImageExamine());
            }

            albumAdapter.getItems().clear();
            UserInfo4.AlbumPhoto addPhoto = new UserInfo4.AlbumPhoto();
            addPhoto.setType(1);
            albumAdapter.getItems().add(0, addPhoto);
            albumAdapter.notifyDataSetChanged();
            ActivityLogger2.logShow("100000263");
        }


        if (!StringHelper.isEmptyOrNull(headItem.getImage())) {
            items.add(headItem);
        }


        //轮播图
        List<UserInfo4.AlbumPhoto> albums = userBean.getAlbums();
        if (albums != null && albums.size() > 0) {
            List<UserInfo4.AlbumPhoto> photos = userBean.getAlbums();
            for (UserInfo4.AlbumPhoto albumPhoto : photos) {
                BannerItem2 item = new BannerItem2();
                item.setImage(albumPhoto.getPicUrl());
                items.add(item);
                // With a head image this allows at most 8 album photos in the banner; without one,
                // 9.
                if (items.size() >= 9) {
                    break;
                }
            }

            if (isSelf) {
                albumAdapter.getItems().addAll(albums);
                albumAdapter.notifyDataSetChanged();
            }
        }

        photoBanner.setItems(items);
    }

    /**
     * Shows two bare cards with game ids "1" and "2" at once, then requests the user's cards. A
     * returned card replaces the bare card with the same id; cards with other ids are dropped, and
     * for a duplicate id the last one wins. The list ends with two entries, and an empty reply or
     * a failure keeps the bare cards.
     */
    private void loadGameList() {
        if (isSelf) {
            gameCardMoreText.setVisibility(View.VISIBLE);
            // On the own page, "more" opens the game card page with source "1002".
            gameCardMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, WoWoActGameCard.class);
                    intent.putExtra("key_source", "1002");
                    activity.startActivity(intent);
                }
            });
        } else {
            gameCardMoreText.setVisibility(View.GONE);
        }

        gameData.clear();

        Map<String, GameCard> map = new HashMap<>();
        GameCard game = new GameCard();
        game.setGameId("1");
        map.put(game.getGameId(), game);
        gameData.add(game);

        game = new GameCard();
        game.setGameId("2");
        map.put(game.getGameId(), game);
        gameData.add(game);
        gameCardAdapter.notifyDataSetChanged();

        GameApi.getGameList(targetAccid, "1", new ResultCallback2<List<GameCard>>() {
            @Override
            public void onSuccess(List<GameCard> cards) {
                // The map is local to each call, so a reload from event 58 starts again from bare
                // cards, and this callback only fills that call's map.
                if (cards != null && cards.size() > 0) {
                    gameData.clear();
                    for (GameCard game : cards) {
                        String gameId = game.getGameId();
                        if (map.containsKey(gameId)) {
                            map.put(gameId, game);
                        }
                    }
                    for (Map.Entry<String, GameCard> e : map.entrySet()) {
                        gameData.add(e.getValue());
                    }
                    gameCardAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });


    }

    /**
     * Own page: code 1. Otherwise a compere launch gives 3 and a game-list launch gives 4. From
     * search: a friend gets 3 and a different sex gets 2; for the same sex, 3 shows only if the
     * viewer's family role is 2 and the target has no family id, otherwise the panel hides.
     * Default: a friend, or two users both of sex "0", gets 3; a different sex gets 2; the same
     * sex hides the panel.
     */
    private void bindActionButton() {
        if (isSelf) {
            actionView.setBtnStatus(1);
            actionView.setVisibility(View.VISIBLE);
        } else {
            String selfSex = AccountManager.getInstance(activity).getSex();
            String otherSex = userBean.getSex();
            int isFriend = userBean.getFriend();

            if (fromCompere) {
                actionView.setBtnStatus(3);
                actionView.setVisibility(View.VISIBLE);
            } else if (fromGameList) {
                actionView.setBtnStatus(4);
                actionView.setVisibility(View.VISIBLE);
            } else if (fromSearch) {
                if (1 == isFriend) {
                    actionView.setBtnStatus(3);
                    actionView.setVisibility(View.VISIBLE);
                } else {
                    if (! TextUtils.equals(selfSex, otherSex)) {
                        // 性别不同，显示CP按钮
                        actionView.setBtnStatus(2);
                        actionView.setVisibility(View.VISIBLE);
                    } else {
                        if (AccountManager.getInstance(AppContext.getContext()).getFamilyRole() == 2) {
                            if (userBean.getUserFamily() == null || TextUtils.isEmpty(userBean.getUserFamily().getFamilyId())) {
                                actionView.setBtnStatus(3);
                                actionView.setVisibility(View.VISIBLE);
                            } else {
                                actionView.setVisibility(View.GONE);
                            }
                        } else {
                            actionView.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Example: a non-friend of sex "1" viewed by a user of sex "2" with no source
                // flags falls to the else branch and gets code 2.
                if (1 == isFriend || (TextUtils.equals("0", selfSex) && TextUtils.equals(selfSex, otherSex))) {
                    // 是好友，或双方性别均为"0"，显示发送消息按钮
                    actionView.setBtnStatus(3);
                    actionView.setVisibility(View.VISIBLE);
                } else {
                    // 性别不同，显示CP按钮
                    if (TextUtils.equals(selfSex, otherSex)) {
                        actionView.setVisibility(View.GONE);
                    } else {
                        actionView.setBtnStatus(2);
                        actionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // setSelf is passed on only when the panel ends up visible.
        if (actionView.getVisibility() == View.VISIBLE) {
            actionView.setSelf(isSelf);
        }
    }

    /**
     * Fetches the gift to send, then opens the send-gift dialog for the target with source
     * "12002", or "12005" for game-list launches. A true dialog result switches the panel to the
     * chat button (3), marks the invite accepted and tries the animation, which also needs
     * giftInfo from event 29.
     */
    private void showCpInviteDialog() {
        showLoading();
        GiftApi.getGiftItem(new ResultCallback2<GiftItem>() {
            @Override
            public void onSuccess(GiftItem giftItem) {
                hideLoading();
                String sourceValue = "12002";
                if (fromGameList) {
                    sourceValue = "12005";
                }
                SendGiftDialog dialogFragment = SendGiftDialog.create(activity, "3", sourceValue);
                dialogFragment.bindGift(userBean.getAccid(), userBean.getHeadImage(), giftItem);
                dialogFragment.setResultCallback(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        if (aBoolean == true) {
                            actionView.setBtnStatus(3);
                            cpInviteAccepted = true;
                            playGiftAnimation();//svga
                        }
                    }
                });
                dialogFragment.show();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                hideLoading();
                ToastUtils.show(message);
            }
        });
    }

    /**
     * Finishes any single chat screen found on the activity stack, then opens a chat with this
     * user by invite code, accid and nickname.
     */
    private void shareInviteCode() {
        Activity chatActivity = ActivityStack.findActivity(WoWoActSingleChat.class.getCanonicalName());
        if (chatActivity != null) {
            chatActivity.finish();
        }

        ChatLauncher.openSingleChat(this, userBean.getInviteCode(), userBean.getAccid(), userBean.getNickName());
    }


    /**
     * Reached by tapping the CP type label. Saving sends the text to updateSignature under a
     * loading dialog. Success closes the dialog and reloads without a second loading dialog, and
     * the reload hides this one. A false result keeps the dialog open with a string-resource
     * toast; a failure keeps it open and shows the server message, if there is one.
     */
    private void editVoiceSignature() {
        RemarkDialog remarkDialog = new RemarkDialog(activity);
        remarkDialog.show(this.userBean, new RemarkDialog.RemarkListener() {
            @Override
            public void onSave(String remark) {
                showLoading();
                TagApi.getInstance().updateSignature(remark, new ResultCallback2<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        if (data) {
                            remarkDialog.dismiss();
                            loadUserInfo(false);
                        } else {
                            hideLoading();
                            ToastUtils.show(R.string.ej);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show(msg);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 加载拉黑状态
     */
    private void loadBlockStatus() {
        // Reset before each request, so a reload starts from "not blocked" until the reply
        // arrives.
        isBlocked = false;

        // The target is captured so that a reply for a different uid is ignored. Status "1" sets
        // the flag, "0" clears it, and any other status leaves it as it is.
        final String accid = targetAccid;
        UserApi.getBlockStatus(accid, new UserApi.UserInfoCallback() {
            @Override
            public void onSuccess(BlockStatus user) {
                if (isActivityDead()) {
                    return;
                }
                if (TextUtils.equals(accid, user.getUid())) {
                    if (TextUtils.equals("1", user.getStatus())) {
                        isBlocked = true;
                    } else if (TextUtils.equals("0", user.getStatus())) {
                        isBlocked = false;
                    }
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * 加载家族信息（仅家族成员可查看）
     */
    private void loadFamilyInfo() {
        // Requires the viewer to be a family member and the target's profile to carry family data.
        boolean isFamilyMember = AccountManager.getInstance(activity).isFamilyMember();
        if (!isFamilyMember || userBean == null || userBean.getUserFamily() == null) {
            familyLayout.setVisibility(View.GONE);
            return;
        }

        // 角色为 1~8 且不为 4 时显示家族横幅
        UserFamily userFamily = userBean.getUserFamily();
        int role = userFamily.getRole();
        // Roles 1, 5 and 8 show the banner; 0, 4 and 9 hide it.
        boolean showFamilyBanner = role >= 1 && role <= 8 && role != 4;

        if (!showFamilyBanner) {
            familyLayout.setVisibility(View.GONE);
            return;
        }
        String familyId = userFamily.getFamilyId();
        if (TextUtils.isEmpty(familyId)) {
            familyLayout.setVisibility(View.GONE);
            return;
        }

        // The detail reply decides the final state. With group info, the name and the cover image
        // show; without it, or on failure, the section hides.
        FamilyGroupApi.getFamilyDetail(familyId, new FamilyGroupApi.FamilyGroupCallback() {
            @Override
            public void onSuccess(FamilyGroupDetail familyGroupDetail) {
                GroupInfo groupInfo = familyGroupDetail.getFamilyGroupInfo();
                if (groupInfo != null) {
                    familyLayout.setVisibility(View.VISIBLE);
                    familyNameText.setText(groupInfo.getGroupName());
                    ImageLoader.loadImageWithPlaceholder(activity, familyCoverImage, groupInfo.getGroupCover(), R.drawable.ml);
                } else {
                    familyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                familyLayout.setVisibility(View.GONE);
            }
        });
    }

    // ==================== 事件回调 ====================

    @Override
    public void onClick(View v) {
        // Handles only the ids below; a click from any other registered view falls through with no
        // effect.
        int viewId = v.getId();
        if (viewId == R.id.m1) {
            finish();

        } else if (viewId == R.id.mj) {
            showReportDialog();

        } else if (viewId == R.id.yp) {
            toggleVoicePlay();

        } else if (viewId == R.id.a3h) {
            openPhotoGallery();

        } else if (viewId == R.id.a43) {
            String jumpUrl = "";
            if (userBean.getCpSpace() != null && userBean.getCpSpace().getSpace() != null) {
                // The space's jump URL is a format template filled with the target's accid, and it
                // is executed only when non-empty.
                jumpUrl = String.format(userBean.getCpSpace().getJumpUrl(), userBean.getAccid());
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                new JumpExecutor(activity, ScreenUtils.getScreenHeight(activity), 1, true).execute(jumpUrl);
            }


        } else if (viewId == R.id.aev) {
            // The CP type label logs a click and opens the voice signature editor.
            ActivityLogger2.logClick("100000355");
            editVoiceSignature();

        } else if (viewId == R.id.ad6 || viewId == R.id.anb) {
            // Tag ids are sent as strings, so tags with ids 3 and 12 become ["3", "12"]. With no
            // profile or no tags, the list is empty.
            ArrayList<String> tags = new ArrayList<>();
            if (userBean != null) {
                List<UserTag> allTags = userBean.getTags();
                if (allTags != null) {
                    for (int i = 0; i < allTags.size(); i++) {
                        tags.add("" + allTags.get(i).getId());
                    }
                }
            }

            WoWoActMyTag.start(activity, tags);
        }
    }

    /**
     * 显示举报对话框
     */
    private void showReportDialog() {
        // Needs a loaded profile. The dialog starts from the current block flag. Report opens the
        // status page with type 1 and the target's invite code appended; block toggling flips the
        // local flag and posts event 41.
        if (userBean == null) {
            return;
        }
        ReportDialog reportDialog = new ReportDialog(activity, userBean.getAccid(), new ReportDialog.ReportListener() {
            @Override
            public void onReport() {
                AgreementNavigator.navigate(activity, ApiUrls.statusNavPageUrl + "&type=1&accusedInviteCode=" + userBean.getInviteCode());
            }

            @Override
            public void onBlockToggle() {
                isBlocked = !isBlocked;
                postRefreshEvent();
            }

            @Override
            public void onCancel() {
            }
        });
        reportDialog.setBlocked(isBlocked);
        reportDialog.show();
    }

    /**
     * 发送全局事件
     */
    private void postRefreshEvent() {
        // This activity's own update sends status 41 to its default branch, so the event has no
        // effect here; only other observers of the bus can act on it.
        ValueHolder holder = new ValueHolder();
        holder.setStatus(41);
        EventBus.getInstance().post(holder);
    }


    /**
     * 打开照片预览页
     */
    private void openPhotoGallery() {
        // Passes the whole profile under "tag_user_bean". It is reached from the album section
        // click and from the add entry at position 0 of the album strip.
        if (userBean == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_user_bean", userBean);
        ActivityLauncher.launch(this, WoWoActUserPhoto.class, bundle);
    }

    /**
     * pos indexes userBean's albums directly, after initData has converted it from the adapter
     * position. The gallery gets every album URL. The view is reported as type "2" with the URL,
     * the total count and the index, but only when pos is within the list.
     */
    private void openAlbumGallery(int pos) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        if (userBean.getAlbums() != null) {
            for (UserInfo4.AlbumPhoto albumPhoto : userBean.getAlbums()) {
                ImageItem item = new ImageItem();
                item.setUrl(albumPhoto.getPicUrl());
                imageItems.add(item);
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", pos);
            bundle.putSerializable("image_list", imageItems);
            bundle.putSerializable("user_accid", userBean.getAccid());
            ActivityLauncher.launch(activity, WoWoActImageGallery.class, bundle);
            if (imageItems.size() > pos) {
                PassivePhotoReporter.reportPassivePhoto(userBean.getAccid(), "2", imageItems.get(pos).getUrl(), "" + imageItems.size(), "" + pos);
            }
        }
    }

    /**
     * Rebuilds the banner's head-first list, capped at 9, but only when a head image URL exists,
     * and passes the banner position as the start index. Other users' pages also send the profile
     * and an album flag. The view is reported as type "1" with empty count and index.
     */
    private void openHeadGallery(int pos) {
        if (userBean == null) {
            return;
        }
        String imageUrl = userBean.getHeadImage();
        if (isSelf) {
            if ("1".equals(userBean.getHeadImageStatus())) {
                imageUrl = userBean.getHeadImageExamine();
            }
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            ArrayList<ImageItem> imageItems = new ArrayList<>();
            ImageItem headItem = new ImageItem();
            headItem.setUrl(imageUrl);
            imageItems.add(headItem);

            //轮播图
            List<UserInfo4.AlbumPhoto> albums = userBean.getAlbums();
            if (albums != null) {
                for (UserInfo4.AlbumPhoto albumPhoto : albums) {
                    ImageItem item = new ImageItem();
                    item.setUrl(albumPhoto.getPicUrl());
                    imageItems.add(item);
                    if (imageItems.size() >= 9) {
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("image_index", pos);
            bundle.putSerializable("image_list", imageItems);

            if (!isSelf) {
                bundle.putSerializable("user_bean", userBean);
                bundle.putSerializable("key_album_is_show", true);
            }
            ActivityLauncher.launch(activity, WoWoActImageGallery.class, bundle);
            PassivePhotoReporter.reportPassivePhoto(userBean.getAccid(), "1", imageUrl, "", "");
        }
    }

    // ==================== 生命周期 ====================

    @Override
    protected void onResume() {
        // The banner auto-scroll and the find-TA rotation run only while the page is in the
        // foreground; onPause stops both.
        super.onResume();
        //开启切换
        photoBanner.startAutoScroll();
        findTaView.startRotate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //关闭切换
        photoBanner.stopAutoScroll();
        findTaView.stopRotate();
        // 停止声音播放
        VoicePlayer.getInstance().stop();
        // With the player stopped, the state and the loading flag are reset so that the next tap
        // starts from the beginning with a new play call. The icon returns to the play image.
        voicePlayState = 0;
        voiceLoading = false;
        voicePlayButton.setImageResource(R.drawable.a6h);
    }

    @Override
    protected void onDestroy() {
        // The removeObserver call below pairs with addObserver in initData, so the bus stops
        // calling update on this activity once it is destroyed.
        super.onDestroy();
        // 注销观察者
        EventBus.getInstance().deleteObserver(this);
        actionView.reset();
    }

    /**
     * 显示加载对话框
     */
    private void showLoading() {
        if (isActivityDead()) {
            return;
        }
        // The dialog is created on first use and reused afterwards; both show and hide do nothing
        // once the activity is dead.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    private void hideLoading() {
        if (isActivityDead()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // ==================== 事件监听 ====================

    @Override
    public void update(Observable o, Object arg) {
        // Status 30 reloads the profile with a loading dialog. 35 does the same, but only on the
        // own page. 29 stores the gift payload and tries the animation. 58 rebuilds the game
        // cards. Every other status is ignored.
        if (arg instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) arg;
            int status = holder.getStatus();
            switch (status) {
                case 30:
                case 35:
                    // 事件 35 只在查看自己时刷新
                    if (status == 35 && !isSelf) {
                        // 不处理
                    } else {
                        loadUserInfo(true);
                    }
                    break;
                case 29:
                    if (holder.getPayload() instanceof GiftInfo) {
                        // giftInfo stays set after this, so a CP invite accepted later can still
                        // play the same animation.
                        giftInfo = (GiftInfo) holder.getPayload();
                        playGiftAnimation();
                    }
                    break;
                case 58:
                    loadGameList();

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 切换声音播放状态
     * 0-未播放 -> 1-播放中 -> 2-暂停 -> 1-播放中 ...
     */
    private void toggleVoicePlay() {
        // In state 0 a play request starts only when none is loading and the profile has a voice
        // URL. States 1 and 2 alternate through pause and resume.
        if (voicePlayState == 0) {
            if (voiceLoading) {
                return;
            }
            if (userBean == null || TextUtils.isEmpty(userBean.getVoiceSignature())) {
                return;
            }
            // 开始播放
            voiceLoading = true;
            VoicePlayer.getInstance().play(userBean.getVoiceSignature(), new VoicePlayer.PlayCallback() {
                @Override
                public void onPlayComplete(Boolean success) {
                    if (isActivityDead()) {
                        return;
                    }
                    // Only a successful completion returns to state 0 with the play icon.
                    // voiceLoading clears either way, unless the activity is already dead.
                    if (success) {
                        // 播放结束
                        VoicePlayer.getInstance().stop();
                        voicePlayState = 0;
                        voicePlayButton.setImageResource(R.drawable.a6h);
                    }
                    voiceLoading = false;
                }

                @Override
                public void onProgress(int percentage) {
                    // Stored before the isActivityDead() check, so progress is recorded either way.
                    voiceProgress = percentage;
                    if (isActivityDead()) {
                        return;
                    }

                }
            });
            // The state becomes 1 as soon as the request is issued, before the player reports
            // anything, so a quick second tap pauses rather than starting again.
            voicePlayState = 1;
            // 切换为播放中图标
            ImageLoader.loadResourceIntoView(voicePlayButton, R.drawable.a6i);

        } else if (voicePlayState == 1) {
            // Pausing restores the play icon, and resuming from 2 loads the playing icon again.
            voicePlayState = 2;
            VoicePlayer.getInstance().pause();
            voicePlayButton.setImageResource(R.drawable.a6h);

        } else if (voicePlayState == 2) {
            voicePlayState = 1;
            VoicePlayer.getInstance().resume();

            // 切换为播放中图标
            ImageLoader.loadResourceIntoView(voicePlayButton, R.drawable.a6i);
        }
    }

    // ==================== 礼物动画 ====================
    private GiftInfo giftInfo;

    /**
     * 播放礼物动画
     */
    private void playGiftAnimation() {
        // Plays only when a gift from event 29 is stored and a CP invite has been accepted in the
        // dialog. Only big SVGA gifts animate.
        if (giftInfo != null && cpInviteAccepted) {
            GiftItem4 giftItem = giftInfo.getGiftEntity();
            if (giftItem == null) {
                return;
            }

            // The cached file at GiftHelper's path is used when it exists; otherwise the gift's
            // special icon is loaded as a URL.
            if (giftItem.isBigGift()) {
                String filePath = GiftHelper.getGiftFilePath(giftItem);
                File file = new File(filePath);
                boolean isFileExists = file.exists();
                if (giftItem.isSVGA()) {
                    playSvga(isFileExists ? file.getPath() : giftItem.getSpecialIcon(), isFileExists);
                }
            }
        }
    }

    /**
     * The view is shown before loading and plays once. It hides again when the animation finishes
     * or when loading fails.
     */
    private void playSvga(String src, boolean isLoadFile) {
        giftAnimView.setVisibility(View.VISIBLE);
        giftAnimView.setLoops(1);
        giftAnimView.setCallback(new com.zalronix.SVGACallback() {
            @Override
            public void onFinished() {
                giftAnimView.setVisibility(View.INVISIBLE);
                giftAnimView.stopAnimation();
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onPause() {

            }
        });
        if (isLoadFile) {
            com.zalronix.SVGAImageLoader.loadFile(src, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    bindSvgaDrawable(entity);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    giftAnimView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            com.zalronix.SVGAImageLoader.loadUrl(src, new ResultCallback2<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    bindSvgaDrawable(entity);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    giftAnimView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    private void bindSvgaDrawable(SVGAVideoEntity svgaEntity) {
        try {
            // Fills the dynamic slots from the gift's animation config. An item is used only when
            // its key names an image in the movie. Type "1" draws text in the given colour (white
            // if none) at the given size (32 if not positive). Type "2" sets an image from the
            // item's value, and other types are skipped.
            Map<String, ByteString> images = svgaEntity.getMovieItem().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            AnimationConfig config = giftInfo.getAnimationConfig();
            if (config != null && config.getData() != null && !config.getData().isEmpty()) {
                for (AnimationConfig.AnimationItem item : config.getData()) {
                    if (item == null || !images.containsKey(item.getKey())) {
                        continue;
                    }
                    if (TextUtils.equals("1", item.getType())) {
                        String colorStr = item.getTextColr();
                        int size = item.getTextSize();
                        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                        paint.setColor(!TextUtils.isEmpty(colorStr) ? ResourceUtils.parseColor(colorStr) : ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                        paint.setTextSize(size > 0 ? size : 32.0f);
                        dynamicEntity.setDynamicText(item.getValue(), paint, item.getKey());
                    } else if (TextUtils.equals("2", item.getType())) {
                        dynamicEntity.setDynamicImage(item.getValue(), item.getKey());
                    }
                }
            }
            SVGADrawable svgaDrawable = new SVGADrawable(svgaEntity, dynamicEntity);
            giftAnimView.setImageDrawable(svgaDrawable);
            giftAnimView.startAnimation();
        } catch (Exception e) {
            // Any exception in building the drawable is printed, and the animation is not started.
            e.printStackTrace();
        }
    }

    /**
     * The page declines both BaseActivity options and sizes its own status bar spacer in
     * initViews.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldUseTransparentStatusBar() {
        return false;
    }
}
