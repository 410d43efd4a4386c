/*
 * Builds the user card shown when a user is tapped in a live room: a profile header, an optional
 * CP (pair) section, a gift-wall entry, a CP-space entry and a row of up to four action buttons.
 * bindUserData fills every part from a UserInfo4 and the room's state in LiveRoomManager, then
 * picks one of three action builders by room type. Each builder writes an integer code for each
 * visible button into the shared primary, secondary and tertiary code fields. onClick later reads
 * those same fields back and passes them to setClickItem, which turns a code into an
 * ActionCallback call or a RoomApi request. The code numbers are the only link between what a
 * button shows and what it does.
 */
package com.sollavo.busniess.gift.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import elvemex.ResourceUtils;
import elvemex.SeatInfo;
import elvemex.DpUtils;
import elvemex.AccountManager;
import elvemex.LiveRoomInfo;
import elvemex.ShareDialog;
import elvemex.AgreementNavigator;
import elvemex.ToastUtils;
import elvemex.SystemUtils;
import elvemex.ScreenUtils;
import elvemex.DrawableUtils;
import elvemex.LiveRoomManager;
import elvemex.ActivityLauncher;
import elvemex.ConfigManager;
import elvemex.ApiUrls;
import com.sollavo.business.app.account.bean.WealthLevelModel;
import elvemex.AppParams;
import elvemex.LoginAccount;
import elvemex.CpInfo;
import elvemex.UserInfo4;
import elvemex.JumpExecutor;
import elvemex.Consumer;
import elvemex.RoomApi;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import elvemex.ActivityLogger2;
import elvemex.StringHelper;
import elvemex.GiftWall;
import elvemex.SeatActionDialog;
import elvemex.CpTypes;

/**
 * Holds the bound user and room between bindUserData and later clicks, so every click handler
 * reads state set during the most recent bind.
 */
public class WoWoChatRoomGiftUserView  extends RelativeLayout implements View.OnClickListener {
    /**
     * Filled only by the compere branch of updateUserActions: "1" with the family group id, or "2"
     * with the small group id; onFamilyInvite and the analytics id for code 7 both read them.
     */
    private String groupType = "";
    private String groupId = "";
    private Context context;
    private TextView actionButtonText;
    private View actionDividerView;
    private TextView primaryActionText;
    private TextView secondaryActionText;
    private TextView tertiaryActionText;
    private TextView nickNameText;
    private TextView ageText;

    private TextView inviteCodeText;
    private TextView signatureText;
    private String nickName;
    private String accid;
    private String inviteCode;
    /**
     * Kept from bindUserData because click handlers pass it back through listener calls after
     * binding has finished.
     */
    private boolean isSeatMode;
    /**
     * True when the shown user is the logged-in account; it hides the action row, decides bottom
     * margins, and stops show events from being logged.
     */
    private boolean isSelf;
    private UserInfo4 userInfo;
    private String roomId;
    private FamilyMemberInfo partnerFamilyInfo;
    private FamilyMemberInfo selfFamilyInfo;
    /**
     * Button codes shared by the builders and onClick: 1 gift panel, 2 profile, 3 chat, 4
     * onGiftClick, 5 onMicAction, 6 onMicOff, 7 family invite, 8 seat dialog, 9 leave mike, 10
     * kick, 11 toggle own mic; 0 does nothing.
     */
    private int primaryActionCode;
    private int secondaryActionCode;
    private int tertiaryActionCode;
    /**
     * Set from isCompereSeat in updateUserActions and sent as "from_compere" when the profile
     * screen opens.
     */
    private boolean isCompere = false;
    /**
     * The CP partner's accid, saved by updateCpInfo so a tap on the partner avatar can open that
     * partner's profile.
     */
    private String partnerAccId;
    private RelativeLayout intimacyLayout;
    private TextView intimacyText;
    private ImageView cardStyleImage;
    private ImageView selfAvatar;
    private ImageView partnerAvatar;
    private LinearLayout profileLayout;
    private ImageView topBackground;
    private TextView familyTagText;
    private ImageView wealthIcon;
    private TextView familyNameText;
    private LinearLayout micActionLayout;
    private View dividerView;
    private View secondaryDividerView;
    private View thirdDividerView;
    private ImageView inviteIcon;
    private ActionCallback listener;
    private ImageView cpHeartIcon;
    private WoWoHeadFrameView selfHeadFrame;
    private WoWoHeadFrameView partnerHeadFrame;
    private RelativeLayout cpSpaceEntry;
    private ImageView cpEntranceImage;
    private TextView cpSpaceNameText;
    private TextView cpSpaceLevelText;
    private ImageView cpSelfAvatar;
    private ImageView cpOtherAvatar;
    private ImageView cpCardImage;
    private WoWoGiftCpRewardCardView cpRewardCard;
    private LinearLayout giftInfoLayout;
    private RelativeLayout giftWallLayout;
    private TextView giftWallText;
    private LinearLayout cpSpaceContainer;
    private RelativeLayout rankLayout;



    /**
     * All three constructors run initViews, so the view is fully inflated and wired however it is
     * created.
     */
    public WoWoChatRoomGiftUserView(Context context) {
        super(context);
        initViews(context);
    }

    public WoWoChatRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public WoWoChatRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Inflates the card layout, caches every child view, sizes the top background from the screen
     * width, and registers this view as the click listener that onClick switches on by id.
     */
    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.c8, this);
        rankLayout = (RelativeLayout)findViewById(R.id.a3r);
        cpSpaceContainer  = (LinearLayout)findViewById(R.id.w0);
        cpSpaceEntry = (RelativeLayout)findViewById(R.id.a42);
        cpEntranceImage = (ImageView)findViewById(R.id.pl);
        cpSelfAvatar = (ImageView)findViewById(R.id.pn);
        cpOtherAvatar = (ImageView)findViewById(R.id.po);
        cpSpaceNameText = (TextView)findViewById(R.id.aet);
        cpSpaceLevelText = (TextView)findViewById(R.id.aes);
        cpCardImage = (ImageView)findViewById(R.id.tn);
        giftWallLayout = (RelativeLayout)findViewById(R.id.a4k);
        giftWallText = (TextView)findViewById(R.id.ahq);
        topBackground = (ImageView)findViewById(R.id.qz);
        selfHeadFrame = (WoWoHeadFrameView)findViewById(R.id.k7);
        partnerHeadFrame = (WoWoHeadFrameView)findViewById(R.id.oo);
        cpHeartIcon = (ImageView)findViewById(R.id.ph);
        inviteIcon = (ImageView)findViewById(R.id.ub);
        profileLayout = (LinearLayout)findViewById(R.id.yn);
        nickNameText = (TextView)findViewById(R.id.ajr);
        ageText = (TextView)findViewById(R.id.amf);
        inviteCodeText = (TextView)findViewById(R.id.aog);
        signatureText = (TextView)findViewById(R.id.aml);
        intimacyLayout = (RelativeLayout)findViewById(R.id.a40);
        cardStyleImage = (ImageView)findViewById(R.id.pd);
        selfAvatar = (ImageView)findViewById(R.id.pg);
        partnerAvatar = (ImageView)findViewById(R.id.pj);
        intimacyText = (TextView)findViewById(R.id.aem);
        familyTagText = (TextView)findViewById(R.id.aeu);
        wealthIcon = (ImageView)findViewById(R.id.um);
        familyNameText = (TextView)findViewById(R.id.ag5);
        micActionLayout = (LinearLayout)findViewById(R.id.vx);
        actionButtonText = (TextView)findViewById(R.id.adc);
        actionDividerView = findViewById(R.id.ar6);
        primaryActionText = (TextView)findViewById(R.id.ao0);
        thirdDividerView = findViewById(R.id.are);
        tertiaryActionText = (TextView)findViewById(R.id.anf);
        secondaryDividerView = findViewById(R.id.arc);
        secondaryActionText = (TextView)findViewById(R.id.agb);
        dividerView = findViewById(R.id.ar0);
        cpRewardCard = (WoWoGiftCpRewardCardView)findViewById(R.id.j1);
        giftInfoLayout = (LinearLayout)findViewById(R.id.w4);
        // The header keeps a fixed aspect ratio: for a 1080 px wide screen the height is 1080 *
        // 567 / 1125 = 612360 / 1125, which integer division cuts to 544 px.
        int topViewHeight;
        int screenWidth = ScreenUtils.getScreenWidth(context);
        topViewHeight = (screenWidth *567/1125);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)topBackground.getLayoutParams();
        layoutParams.height = topViewHeight;
        topBackground.setLayoutParams(layoutParams);

        // These eleven views all route to onClick; cardStyleImage is the only view with its own
        // listener.
        selfHeadFrame.setOnClickListener(this);
        partnerHeadFrame.setOnClickListener(this);
        inviteIcon.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        inviteCodeText.setOnClickListener(this);
        actionButtonText.setOnClickListener(this);
        primaryActionText.setOnClickListener(this);
        tertiaryActionText.setOnClickListener(this);
        secondaryActionText.setOnClickListener(this);
        cpSpaceEntry.setOnClickListener(this);
        rankLayout.setOnClickListener(this);
        // Tapping the CP card-style image opens the gift page URL instead of going through
        // setClickItem.
        cardStyleImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AgreementNavigator.openUrl(WoWoChatRoomGiftUserView.this.getContext(), ApiUrls.giftPageUrl);
            }
        });
    }

    /**
     * Must be called before any click is handled, because listener, userInfo, roomId and the
     * button codes are all read from fields it sets. userInfo must not be null, since its getters
     * are called straight away.
     */
    public void bindUserData(String roomId, UserInfo4 userInfo, FamilyMemberInfo innerGroupFamilyInfo, FamilyMemberInfo familyInfo, ActionCallback listener, boolean isSeatMode) {
        this.listener  = listener;
        this.userInfo  = userInfo;
        this.roomId  = roomId;
        this.partnerFamilyInfo  = innerGroupFamilyInfo;
        this.selfFamilyInfo  = familyInfo;

        this.inviteCode  = this.userInfo.getInviteCode();
        this.accid  = this.userInfo.getAccid();
        this.nickName  = this.userInfo.getNickName();
        // Compares the current account's accid with the shown user's; every later branch that
        // checks isSelf depends on this value.
        this.isSelf = TextUtils.equals(AppParams.getCurrentAccid(), this.userInfo.getAccid());


        this.isSeatMode = isSeatMode;
        // The main avatar is drawn with size argument 110, a 2 dp border and the same #CEDEFF tint
        // used for the gift-wall count.
        selfHeadFrame.setAvatarAndFrame(this.userInfo.getHeadImage(), this.userInfo.getPropHeadFrame(), 110, DpUtils.dpToPx(2), Color.parseColor("#CEDEFF"));
        nickNameText.setText(this.userInfo.getNickName());
        ageText.setText(this.userInfo.getAge());
        AccountManager.getInstance(context).getUserInfo();
        giftInfoLayout.setVisibility(View.VISIBLE);
        // Sex code "1" gets one age-badge background; every other value, including null or empty,
        // gets the other.
        if (TextUtils.equals("1", this.userInfo.getSex())) {
            ageText.setBackgroundResource(R.drawable.ld);
        } else {
            ageText.setBackgroundResource(R.drawable.lc);
        }

        inviteCodeText.setText(this.inviteCode);
        // Falls back to a stock string resource when the signature is null or empty.
        if (!StringHelper.isEmptyOrNull(this.userInfo.getSignature())) {
            signatureText.setText(this.userInfo.getSignature());
        }else {
            signatureText.setText(ResourceUtils.getString2(R.string.s3));
        }
        signatureText.setVisibility(View.GONE);
        giftInfoLayout.setVisibility(View.GONE);

        // Order matters: updateCpInfo and the action builder set the visibility of intimacyLayout
        // and micActionLayout, and the CP-space margin further down reads both.
        updateFamilyName();
        updateWealthIcon();
        updateCpInfo(this.userInfo, isSeatMode);
        // Picks the action builder by room type. Private rooms, live type 2 with sub type 2, and
        // scene type 7 use the mic-style builder; live type 3 and type 2 with sub type 1 use the
        // seat builder; every other room uses the builder that looks at sex and friendship.
        if (LiveRoomManager.getInstance().isPrivateRoom(roomId) || LiveRoomManager.getInstance().isLiveType2SubType2(roomId) || LiveRoomManager.getInstance().isSceneType7(roomId)) {
            updateMicActions(this.userInfo, isSeatMode);
        } else if (LiveRoomManager.getInstance().isLiveType3(roomId) || LiveRoomManager.getInstance().isLiveType2SubType1(roomId)) {
            updateSeatActions(this.userInfo, isSeatMode);
        } else {
            updateUserActions(this.userInfo, isSeatMode);
        }
        // The CP reward card gets the gift progress directly and handles it itself.
        cpRewardCard.setData(userInfo.getCpGiftProgress());
        GiftWall woWokeGameInfo = this.userInfo.getGiftWall();
        // A gift-wall switch of "1" hides the entry. Otherwise the entry is used only when a gift
        // wall exists and its total parses to a number greater than 0; parseIntOrZero turns text
        // that is not a number into 0, which hides it.
        if (TextUtils.equals(this.userInfo.getGiftWallSwitch(), "1")) {
            giftWallLayout.setVisibility(View.GONE);
        } else if (woWokeGameInfo != null && StringHelper.parseIntOrZero(woWokeGameInfo.getTotal()) > 0) {
            // For lighted "3" and total "10" the text is "3/10". Because the text starts with the
            // lighted string, indexOf returns 0 and the span covers only "3".
            String textStr = woWokeGameInfo.getLighted() + "/" + woWokeGameInfo.getTotal();
            String lightStr = woWokeGameInfo.getLighted();
            SpannableStringBuilder builder = new SpannableStringBuilder(textStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#CEDEFF"));
            int startIndex = textStr.indexOf(lightStr);
            builder.setSpan(redSpan,startIndex,( startIndex + lightStr.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            giftWallText.setText(builder);
            giftWallLayout.setVisibility(View.GONE);
            // The gift-wall URL adds the target accid, its friend flag, and isSelf set to "1" only
            // when the target is the current account.
            String giftWalUrl = ApiUrls.gamePageUrl + "&toAccid=" + this.userInfo.getAccid() + "&friend=" + this.userInfo.getFriend() + "&isSelf=" + ((!TextUtils.equals(this.userInfo.getAccid(), AppParams.getCurrentAccid())) ? "0" : "1");
            giftWallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    AgreementNavigator.openUrl(WoWoChatRoomGiftUserView.this.context, giftWalUrl);
                }
            });
            // The bottom margin is 12 dp when viewing your own card and 0 for anyone else.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)giftWallLayout.getLayoutParams();
            if (isSelf) {
                layoutParams.bottomMargin = DpUtils.dpToPx(12);
            }else {
                layoutParams.bottomMargin = 0;
            }
        } else {
            giftWallLayout.setVisibility(View.GONE);
        }
        // The whole CP-space entry depends on the remote config key "polling_cp_space_switch",
        // which defaults to false, so it stays hidden when the config is missing.
        boolean cpSwitch = ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false);
        if (cpSwitch) {
            cpSpaceContainer.setVisibility(View.VISIBLE);
            cpSpaceEntry.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams cpSpaceContainerParams = (RelativeLayout.LayoutParams) cpSpaceContainer.getLayoutParams();
            // The CP space block sits close (2 dp) to the intimacy or mic row when
            // either is visible, and moves to 20 dp when both are hidden.
            if (intimacyLayout.getVisibility() != View.GONE ||micActionLayout.getVisibility() != View.GONE) {
                cpSpaceContainerParams.bottomMargin = DpUtils.dpToPx(2);
            }else{
                cpSpaceContainerParams.bottomMargin = DpUtils.dpToPx(20);
            }
            // The full CP-space view needs a space object and a status other than "2". A null
            // cpSpace, a null space, or status "2" all go to the locked or expired branch.
            if(this.userInfo.getCpSpace() !=null &&this.userInfo.getCpSpace().getSpace()!=null &&!"2".equals(userInfo.getCpSpace().getStatus())){

                cpSelfAvatar.setVisibility(View.VISIBLE);
                cpOtherAvatar.setVisibility(View.VISIBLE);
                // Uses the house's entrance image when it has one, otherwise a built-in drawable.
                if(!TextUtils.isEmpty(this.userInfo.getCpSpace().getSpace().getHouse().getEntrance_image())){
                    ImageLoader.load(context,cpEntranceImage,this.userInfo.getCpSpace().getSpace().getHouse().getEntrance_image());
                }else{
                    cpEntranceImage.setImageResource(R.drawable.m9);
                }
                // Shows "Lv." plus the level when experience data exists, or just "Lv." when it
                // does not.
                String level =   this.userInfo.getCpSpace().getSpace().getExp()!=null? "Lv."+(this.userInfo.getCpSpace().getSpace().getExp().getLv()) :"Lv."  ;
                cpSpaceLevelText.setText(""+level);
                // Each CP avatar loads only when its side of cpInfo is present; a missing side
                // keeps whatever image the view already had.
                if(this.userInfo.getCpInfo()!=null && this.userInfo.getCpInfo().getSelf() !=null){
                    ImageLoader.loadCircle(context,cpSelfAvatar,this.userInfo.getCpInfo().getSelf().getHeadImage(),(float) DpUtils.dpToPx(1),ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                }
                if(this.userInfo.getCpInfo()!=null && this.userInfo.getCpInfo().getOther() !=null){
                    ImageLoader.loadCircle(context,cpOtherAvatar,this.userInfo.getCpInfo().getOther().getHeadImage(),(float) DpUtils.dpToPx(1),ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                }
                // The prop card image is shown only when a static style URL exists; otherwise it
                // is hidden, so a stale card from an earlier bind does not remain.
                if(this.userInfo.getPropCard()!=null &&!TextUtils.isEmpty(this.userInfo.getPropCard().getStaticStyle())){
                    cpCardImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(context,cpCardImage,this.userInfo.getPropCard().getStaticStyle());
                }else{
                    cpCardImage.setVisibility(View.GONE);
                }
                cpSpaceNameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            }else{
                // Without a live space the partner avatars and card are hidden and the text turns
                // a muted color. Status "2" reads "已过期" (expired); every other case reads "未解锁"
                // (not unlocked).
                cpSelfAvatar.setVisibility(View.GONE);
                cpOtherAvatar.setVisibility(View.GONE);
                cpCardImage.setVisibility(View.GONE);
                cpSpaceNameText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_E5EDFB));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_E5EDFB));
                if(this.userInfo.getCpSpace() !=null &&"2".equals(userInfo.getCpSpace().getStatus())){
                    cpSpaceLevelText.setText("已过期");
                }else{
                    cpSpaceLevelText.setText("未解锁");
                }

                cpEntranceImage.setImageResource(R.drawable.m_);


            }

        }else{
            cpSpaceEntry.setVisibility(View.GONE);
        }

    }

    /**
     * Clears every CP view first, so binding a user with no CP after one with a CP leaves nothing
     * behind. Only a relation with status "4" that has both partners gets drawn.
     */
    private void updateCpInfo(UserInfo4 userInfo, boolean isSeatMode) {
        intimacyLayout.setVisibility(View.GONE);
        familyTagText.setVisibility(View.GONE);
        partnerHeadFrame.setVisibility(View.GONE);
        cpHeartIcon.setVisibility(View.GONE);
        CpInfo cpInfo = userInfo.getCpInfo();
        if (cpInfo!=null) {
            UserInfo4.CpRelation cp = cpInfo.getCp();
            if (cp!=null) {
                String status = cp.getStatus();
                // parseIntOrZero gives 0 for a cp type that is not a number, and both getRoleColor
                // and CpTypes then treat 0 as their default case.
                int cpType = StringHelper.parseIntOrZero(cp.getCpType());
                UserInfo4.CpPartner self = cpInfo.getSelf();
                UserInfo4.CpPartner other = cpInfo.getOther();
                if (TextUtils.equals("4", status) && self!=null && other!= null) {
                    String OhterAvatar = other.getHeadImage();
                    partnerAccId = other.getAccid();
                    // Outside seat mode the large intimacy card is shown; in seat mode only a
                    // short text tag is shown instead.
                    if (!isSeatMode) {
                        UserInfo4.UserStyle cpPersonality = cpInfo.getCpPersonality();
                        String style = "";
                        if (cpPersonality != null) {
                            style = cpPersonality.getUserCardStyle();
                        }
                        if (!StringHelper.isEmptyOrNull(style)) {
                            ImageLoader.load(getContext(),cardStyleImage, style);
                        }
                        // Both avatars are ringed in the same role color, using a 1.5 dp border
                        // and a placeholder drawable.
                        ImageLoader.loadCircle(getContext(),selfAvatar, self.getHeadImage(), R.drawable.ml, DpUtils.dpToPx(1.5f), getRoleColor(cpType));
                        ImageLoader.loadCircle(getContext(),partnerAvatar, other.getHeadImage(), R.drawable.ml, DpUtils.dpToPx(1.5f), getRoleColor(cpType));
                        // Intimacy is shown as the raw value followed by "℃".
                        intimacyText.setText(cpInfo.getIntimacy() + "℃");
                        // The intimacy card follows the screen width minus 32 dp at a 72:343
                        // ratio. For example, 1080 px at 3 px per dp gives 1080 - 96 = 984, and
                        // 984 * 72 / 343 = 206 px after integer division.
                        int screenWidth = ScreenUtils.getScreenWidth(context);
                        int width = screenWidth - DpUtils.dpToPx(32);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) intimacyLayout.getLayoutParams();
                        layoutParams.height = (width * 72 / 343);
                        // Your own card gets a 16 dp gap below the intimacy card; other users'
                        // cards get none.
                        if (isSelf) {
                            layoutParams.bottomMargin = DpUtils.dpToPx(16);
                        }else {
                            layoutParams.bottomMargin = 0;
                        }
                        intimacyLayout.setLayoutParams(layoutParams);
                        intimacyLayout.setVisibility(View.VISIBLE);
                    }else {
                        String nickName = other.getNickName();
                        // In seat mode the tag text is built from the partner's nickname and the
                        // role description for the cp type.
                        String roleName = CpTypes.getDescription(cpType);

                        if (!TextUtils.isEmpty(nickName)) {
                            int bgResId = CpTypes.getRoleIconRes(cpType);
                            // A role icon of 0 means no background is set. Otherwise the icon is
                            // turned into a nine-patch when possible, with the plain resource as
                            // the fallback.
                            if (bgResId!=0) {
                                Drawable drawable = ResourceUtils.toNinePatchDrawable(getResources(), BitmapFactory.decodeResource(getResources(), bgResId));
                                if (drawable != null) {
                                    familyTagText.setBackground(drawable);
                                }else {
                                    familyTagText.setBackgroundResource(bgResId);
                                }
                            }
                            String tag;
                            // Nicknames longer than four characters are cut. For example,
                            // "abcdefg" becomes "abcd...的" plus the role name, while "abc" becomes
                            // "abc的" plus the role name.
                            if (nickName.length() > 4) {
                                tag = nickName.substring(0, 4) + "..." + "的" + roleName;
                            }else {
                                tag = nickName + "的" + roleName;
                            }
                            familyTagText.setText(tag);
                            familyTagText.setVisibility(View.VISIBLE);
                        }
                    }

                    // The partner avatar and heart show in both modes, but only when the partner
                    // has a non-empty head image.
                    if (!TextUtils.isEmpty(OhterAvatar)) {
                        partnerHeadFrame.setAvatarAndFrame(OhterAvatar, other.getPropHeadFrame(), 66, DpUtils.dpToPx(2.0f), Color.parseColor("#FFFFFF"));
                        partnerHeadFrame.setVisibility(View.VISIBLE);
                        cpHeartIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Turns a cp type into a ring color. Types 2 to 5 each have their own color; any other value,
     * including 0, gets #8a8dc3.
     */
    private int getRoleColor(int role) {
        int color = Color.parseColor("#8a8dc3");
        switch (role) {
            case 2:
                color = Color.parseColor("#4b829b");
                break;
            case 3:
                color = Color.parseColor("#aa687b");
                break;
            case 4:
                color = Color.parseColor("#8d68b1");
                break;
            case 5:
                color = Color.parseColor("#e2cda0");
                break;
        }
        return color;
    }

    /**
     * Shows the family name only when the current account is a family member and the family info
     * passed to bindUserData has a non-empty name. In every other case it stays hidden.
     */
    private void updateFamilyName() {
        familyNameText.setVisibility(View.GONE);
        if (AccountManager.getInstance(context).isFamilyMember() && selfFamilyInfo !=null) {
            String familyName = selfFamilyInfo.getFamilyName();
            if (!TextUtils.isEmpty(familyName)) {
                familyNameText.setText(familyName);
                familyNameText.setVisibility(View.VISIBLE);
                // Tries the badge as a nine-patch first, so it stretches around the text, and
                // falls back to the plain resource when the conversion returns null.
                Drawable drawable = ResourceUtils.toNinePatchDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.l1));
                if (drawable != null) {
                    familyNameText.setBackground(drawable);
                }else {
                    familyNameText.setBackgroundResource(R.drawable.l1);
                }
            }
        }
    }

    /**
     * The wealth icon is hidden unless the user has a wealth model with a non-empty icon URL.
     */
    private void updateWealthIcon() {
        wealthIcon.setVisibility(View.GONE);
        if (userInfo != null) {
            WealthLevelModel model = userInfo.getWealthLevelModel();
            if (model!=null) {
                String wealthIconUrl = model.getIcon();
                if (!StringHelper.isEmptyOrNull(wealthIconUrl)) {
                    wealthIcon.setVisibility(View.VISIBLE);
                    ImageLoader.load(getContext(),wealthIcon, wealthIconUrl);
                }
            }
        }
    }

    /**
     * Seat-room builder. Your own card has no action row. For anyone else, only the gift button
     * and the primary button are set, and the secondary and tertiary buttons are hidden.
     */
    private void updateSeatActions(UserInfo4 userInfo, boolean isSeatMode) {
        boolean hasFamilyMemberRole = false;
        dividerView.setVisibility(View.GONE);
        if (isSelf) {
            micActionLayout.setVisibility(View.GONE);
            inviteIcon.setVisibility(View.GONE);
        }else {
            micActionLayout.setVisibility(View.VISIBLE);
            String targetAccid = userInfo.getAccid();
            inviteIcon.setVisibility(View.VISIBLE);
            secondaryDividerView.setVisibility(View.GONE);
            secondaryActionText.setVisibility(View.GONE);
            thirdDividerView.setVisibility(View.GONE);
            tertiaryActionText.setVisibility(View.GONE);
            actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
            actionDividerView.setVisibility(View.VISIBLE);
            // A target holding a seat gets code 2 (profile) and counts as the family-member case
            // in notifyListener. A target without a seat gets code 4 (onGiftClick) in a different
            // color.
            SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, targetAccid);
            if (mike!=null) {
                primaryActionText.setText(ResourceUtils.getString2(R.string.nk));
                primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionCode = 2;
                hasFamilyMemberRole = true;
                dividerView.setVisibility(View.VISIBLE);
            }else {
                primaryActionText.setText(ResourceUtils.getString2(R.string.jj));
                primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionCode = 4;
            }
        }

        notifyListener(isSeatMode, hasFamilyMemberRole);
    }

    /**
     * Mic-room builder. It first puts the primary and tertiary buttons back into equal-weight,
     * full-height, 13 sp, transparent cells, because the own-card branch below changes them into
     * fixed-size pills. Without this reset, a later bind for another user would keep the pill
     * layout.
     */
    private void updateMicActions(UserInfo4 userInfo, boolean isSeatMode) {
        boolean hasFamilyMemberRole = false;
        dividerView.setVisibility(View.GONE);
        LinearLayout.LayoutParams primaryParams = (LinearLayout.LayoutParams) primaryActionText.getLayoutParams();
        primaryParams.width = 0;
        primaryParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        primaryParams.weight = 1.0f;
        primaryActionText.setTextColor(Color.parseColor("#CEDEFF"));
        primaryActionText.setTextSize(13);
        primaryActionText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        LinearLayout.LayoutParams thirdParams = (LinearLayout.LayoutParams) tertiaryActionText.getLayoutParams();
        thirdParams.weight = 1.0f;
        thirdParams.width = 0;
        thirdParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        tertiaryActionText.setTextColor(Color.parseColor("#CEDEFF"));
        tertiaryActionText.setTextSize(13);
        tertiaryActionText.setBackgroundResource(im.zego.lyricview.R.drawable.trans_1px);
        ViewGroup.LayoutParams micParams = micActionLayout.getLayoutParams();
        micParams.height = DpUtils.dpToPx(50);
        actionButtonText.setVisibility(View.VISIBLE);
        // On your own card the row shows only when you hold a mike. It then offers a mute toggle
        // (code 11) and a leave button (code 9), and hides the gift button.
        if (isSelf) {
            inviteIcon.setVisibility(View.GONE);
            if (LiveRoomManager.getInstance().isOnMike(roomId)) {//已上麦
                micParams.height = DpUtils.dpToPx(60);
                micActionLayout.setVisibility(View.VISIBLE);
                actionButtonText.setVisibility(View.GONE);
                actionDividerView.setVisibility(View.GONE);
                thirdDividerView.setVisibility(View.GONE);
                int height = DpUtils.dpToPx(32);
                int width = DpUtils.dpToPx(74);
                SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getCurrentAccid());
                // Label follows the seat's current state: a closed seat shows "开麦" (open mic), an
                // open seat shows "闭麦" (close mic).
                primaryActionText.setText(seat.isCloseSpeak() ? "开麦" : "闭麦");
                // Both pills are 74 by 32 dp with a 20 dp corner radius and weight 0, so they keep
                // their size instead of filling the row.
                primaryParams.width = width;
                primaryParams.height = height;
                primaryParams.weight = 0;
                primaryParams.gravity = Gravity.CENTER;
                primaryParams.rightMargin = DpUtils.dpToPx(12);
                primaryActionText.setTextColor(Color.parseColor("#97A1C5"));
                primaryActionText.setTextSize(12);
                primaryActionText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#2D2F51"), DpUtils.dpToPx(20)));
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionCode = 11;
                tertiaryActionText.setText("下麦");
                thirdParams.width = width;
                thirdParams.height = height;
                thirdParams.weight = 0;
                thirdParams.gravity = Gravity.CENTER;
                tertiaryActionText.setTextColor(Color.parseColor("#97A1C5"));
                tertiaryActionText.setTextSize(12);
                tertiaryActionText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#2D2F51"), DpUtils.dpToPx(20)));
                tertiaryActionText.setVisibility(View.VISIBLE);
                tertiaryActionCode = 9;
            }else {
                micActionLayout.setVisibility(View.GONE);
            }
        }else {
            micActionLayout.setVisibility(View.VISIBLE);
            String targetAccid = userInfo.getAccid();
            inviteIcon.setVisibility(View.VISIBLE);
            secondaryDividerView.setVisibility(View.GONE);
            secondaryActionText.setVisibility(View.GONE);
            thirdDividerView.setVisibility(View.GONE);
            tertiaryActionText.setVisibility(View.GONE);
            actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
            actionDividerView.setVisibility(View.VISIBLE);
            // The viewer counts as privileged when the room role string is "40", when the viewer
            // is on a compere seat, or when the viewer's accid matches the room's accid. All three
            // flags stay false if the room is not known.
            boolean isSelfOwnRoom = false;
            boolean isSelfOnMike = false;
            boolean isSelfRoomHost = false;
            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (liveRoomInfo!=null) {
                isSelfOwnRoom = TextUtils.equals("40", liveRoomInfo.getRole());
                isSelfOnMike = LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getCurrentAccid());
                isSelfRoomHost = TextUtils.equals(AppParams.getCurrentAccid(), liveRoomInfo.getAccid());
            }
            // When the target holds a mike, the primary button opens the profile (code 2). The
            // kick button (code 10) appears for privileged viewers; in scene type 7 a compere seat
            // alone is not enough.
            SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, targetAccid);
            if (mike!=null) {
                primaryActionText.setText("资料");
                primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionCode = 2;
                if (LiveRoomManager.getInstance().isSceneType7(roomId)) {
                    if (isSelfOwnRoom || isSelfRoomHost) {
                        thirdDividerView.setVisibility(View.VISIBLE);
                        tertiaryActionText.setVisibility(View.VISIBLE);
                        tertiaryActionText.setText("抱下麦");
                        tertiaryActionCode  = 10;
                    }else {
                        thirdDividerView.setVisibility(View.GONE);
                        tertiaryActionText.setVisibility(View.GONE);
                    }
                }else if (isSelfOwnRoom || isSelfOnMike || isSelfRoomHost) {
                    thirdDividerView.setVisibility(View.VISIBLE);
                    tertiaryActionText.setVisibility(View.VISIBLE);
                    tertiaryActionText.setText("抱下麦");
                    tertiaryActionCode  = 10;
                }else {
                    thirdDividerView.setVisibility(View.GONE);
                    tertiaryActionText.setVisibility(View.GONE);
                }
                hasFamilyMemberRole = true;
                dividerView.setVisibility(View.VISIBLE);
            }else {
                // When the target holds no mike, privileged viewers get the profile button plus an
                // invite-to-mic button (code 6), except in scene type 7. Everyone else gets only a
                // profile button, which uses the tertiary slot with code 2.
                if (isSelfOwnRoom || isSelfOnMike || isSelfRoomHost) {
                    primaryActionText.setText("资料");
                    primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                    primaryActionText.setVisibility(View.VISIBLE);
                    primaryActionCode = 2;
                    if (LiveRoomManager.getInstance().isSceneType7(roomId)) {
                        tertiaryActionText.setVisibility(View.GONE);
                    }else{
                        tertiaryActionText.setText("邀请上麦");
                        tertiaryActionText.setTextColor(Color.parseColor("#FED322"));
                        tertiaryActionCode = 6;
                        thirdDividerView.setVisibility(View.VISIBLE);
                        tertiaryActionText.setVisibility(View.VISIBLE);
                    }

                }else {
                    primaryActionText.setVisibility(View.GONE);
                    thirdDividerView.setVisibility(View.GONE);
                    tertiaryActionText.setVisibility(View.VISIBLE);
                    tertiaryActionText.setText("资料");
                    tertiaryActionCode = 2;
                }
                dividerView.setVisibility(View.GONE);
            }
        }

        AccountManager.getInstance(context).getUserInfo();
        // Private rooms hide the gift info block and the signature, whatever bindUserData set
        // before.
        if(LiveRoomManager.getInstance().isPrivateRoom(roomId)){
            giftInfoLayout.setVisibility(View.GONE);
            signatureText.setVisibility(View.GONE);
        }


        notifyListener(isSeatMode, hasFamilyMemberRole);
    }

    /**
     * Default-room builder. The buttons depend on whether the viewer owns the room, sits on a
     * compere seat, or neither; in the last case they depend on both users' sex codes and whether
     * the two are friends.
     */
    private void updateUserActions(UserInfo4 userInfo, boolean isSeatMode) {
        boolean hasFamilyMemberRole = false;
        dividerView.setVisibility(View.GONE);
        if (isSelf) {
            micActionLayout.setVisibility(View.GONE);
            inviteIcon.setVisibility(View.GONE);
        }else {
            micActionLayout.setVisibility(View.VISIBLE);
            String mySex = AccountManager.getInstance(context).getSex();
            String otherSex = userInfo.getSex();
            String targetAccid = userInfo.getAccid();
            boolean isSelfOwnRoom = false;
            LiveRoomInfo liveRoomInfo = LiveRoomManager.getInstance().getRoom(roomId);
            if (liveRoomInfo!=null) {
                isSelfOwnRoom = TextUtils.equals("40", liveRoomInfo.getRole());
            }
            // The compere check runs only when the room role is not "40", so an owner is handled
            // by the owner branch alone.
            if (!isSelfOwnRoom) {
                isCompere = LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getCurrentAccid());
            }
            inviteIcon.setVisibility(View.VISIBLE);
            secondaryDividerView.setVisibility(View.GONE);
            secondaryActionText.setVisibility(View.GONE);
            if (isSelfOwnRoom) {
                actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                actionDividerView.setVisibility(View.VISIBLE);
                // For an owner viewing a target whose sex code is "1", only the chat button (code
                // 3) is shown. For any other target, the owner gets profile (2) or gift (4),
                // depending on whether the target holds a mike, plus chat (3) in the tertiary
                // slot.
                if (TextUtils.equals("1", otherSex)) {
                    primaryActionText.setText(ResourceUtils.getString2(R.string.r4));
                    primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                    primaryActionText.setVisibility(View.VISIBLE);

                    primaryActionCode = 3;
                    thirdDividerView.setVisibility(View.GONE);
                    tertiaryActionText.setVisibility(View.GONE);
                    tertiaryActionCode = 0;
                    hasFamilyMemberRole = false;

                }else {
                    SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, targetAccid);
                    if (mike!=null) {
                        primaryActionText.setText(ResourceUtils.getString2(R.string.nk));
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        primaryActionText.setVisibility(View.VISIBLE);
                        primaryActionCode = 2;
                        hasFamilyMemberRole = true;
                        dividerView.setVisibility(View.VISIBLE);
                    }else {
                        primaryActionText.setText(ResourceUtils.getString2(R.string.jj));
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                        primaryActionText.setVisibility(View.VISIBLE);
                        primaryActionCode = 4;
                    }
                    thirdDividerView.setVisibility(View.VISIBLE);
                    tertiaryActionText.setText(ResourceUtils.getString2(R.string.r4));
                    tertiaryActionText.setVisibility(View.VISIBLE);
                    tertiaryActionCode = 3;
                }
            }
            else if (isCompere) {//是否主持人
                actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                actionDividerView.setVisibility(View.VISIBLE);
                primaryActionText.setText(ResourceUtils.getString2(R.string.r4));
                primaryActionText.setVisibility(View.VISIBLE);
                primaryActionCode = 3;
                // Decides whether a family invite is offered. A target with a family group id
                // allows a group invite (type "1"). If the viewer also has a group id, it must be
                // the same one; then a small-group invite (type "2") is offered only when the
                // target is in a small group, the viewer's role is not 1, and the viewer is not in
                // a small group. Otherwise no invite is offered.
                boolean hasGroup = false;
                boolean canFamilyInvite = false;
                boolean isSmallGroup = false;
                if (partnerFamilyInfo != null && !TextUtils.isEmpty(partnerFamilyInfo.getFamilyGroupId())) {
                    hasGroup = true;
                    canFamilyInvite = true;
                    groupType = "1";
                    groupId = partnerFamilyInfo.getFamilyGroupId();
                    if (selfFamilyInfo != null && !TextUtils.isEmpty(selfFamilyInfo.getFamilyGroupId())) {
                        String selfGroupId = selfFamilyInfo.getFamilyGroupId();
                        hasGroup = TextUtils.equals(groupId, selfGroupId);
                        if (hasGroup) {
                            // Example: both share group "G", the target is in a small group, and
                            // the viewer has role 2 with no small group. groupType becomes "2" and
                            // groupId becomes the target's small group id.
                            if (partnerFamilyInfo.isSmallGroupMember() && 1 != selfFamilyInfo.getRole() && !selfFamilyInfo.isSmallGroupMember()) {
                                isSmallGroup = true;
                                canFamilyInvite = true;
                                groupType = "2";
                                groupId = partnerFamilyInfo.getSmallGroupId();
                            }else {
                                canFamilyInvite = false;
                            }
                        }else {
                            canFamilyInvite = false;
                        }
                    }
                }else {
                    canFamilyInvite = false;
                }
                // A compere viewing a target that holds a mike gets chat plus the family invite
                // (code 7) when allowed. A target without a mike always gets invite-to-mic (code
                // 6) in the tertiary slot, and the family invite moves to the secondary slot.
                if (LiveRoomManager.getInstance().getMike(roomId, targetAccid) != null) {
                    if (canFamilyInvite) {
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        thirdDividerView.setVisibility(View.VISIBLE);
                        if (isSmallGroup) {
                            tertiaryActionText.setText(ResourceUtils.getString2(R.string.ml));
                        }else {
                            tertiaryActionText.setText(ResourceUtils.getString2(R.string.mk));
                        }
                        tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                        tertiaryActionText.setVisibility(View.VISIBLE);
                        tertiaryActionCode = 7;
                    }else {
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                        thirdDividerView.setVisibility(View.GONE);
                        tertiaryActionText.setVisibility(View.GONE);
                        tertiaryActionCode = 0;
                    }
                }else {
                    primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                    thirdDividerView.setVisibility(View.VISIBLE);
                    tertiaryActionText.setText(ResourceUtils.getString2(R.string.mo));
                    tertiaryActionText.setVisibility(View.VISIBLE);
                    tertiaryActionCode = 6;
                    if (canFamilyInvite) {
                        tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        secondaryDividerView.setVisibility(View.VISIBLE);
                        if (isSmallGroup) {
                            secondaryActionText.setText(ResourceUtils.getString2(R.string.ml));
                        }else {
                            secondaryActionText.setText(ResourceUtils.getString2(R.string.mk));
                        }
                        secondaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                        secondaryActionText.setVisibility(View.VISIBLE);
                        secondaryActionCode = 7;
                    }else {
                        tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                        secondaryDividerView.setVisibility(View.GONE);
                        secondaryActionText.setVisibility(View.GONE);
                        secondaryActionCode = 0;
                    }
                }
            }else {
                SeatInfo mike = LiveRoomManager.getInstance().getMike(roomId, targetAccid);
                int friend = userInfo.getFriend();
                // The neither-owner-nor-compere case. The sex pair "1"/"0" in either order enables
                // the most buttons, both "0" allows only profile for a target holding a mike, and
                // any other pair leaves only the gift button.
                if ((TextUtils.equals("1", mySex) && TextUtils.equals("0", otherSex)) || (TextUtils.equals("0", mySex) && TextUtils.equals("1", otherSex))) {
                    actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                    actionDividerView.setVisibility(View.VISIBLE);
                    if (mike != null) {//上麦
                        primaryActionText.setText(ResourceUtils.getString2(R.string.nk));
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        primaryActionText.setVisibility(View.VISIBLE);

                        primaryActionCode = 2;
                        thirdDividerView.setVisibility(View.VISIBLE);
                        tertiaryActionText.setVisibility(View.VISIBLE);
                        // A friend flag other than 1 turns the extra button into code 5
                        // (onMicAction); a friend flag of 1 gives chat (code 3) instead.
                        if (1 != friend) {
                            tertiaryActionText.setText(ResourceUtils.getString2(R.string.jk));
                            tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                            tertiaryActionCode = 5;
                        }else {
                            tertiaryActionText.setText(ResourceUtils.getString2(R.string.r4));
                            tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                            tertiaryActionCode = 3;
                        }
                        hasFamilyMemberRole = true;
                        dividerView.setVisibility(View.VISIBLE);
                    }else {
                        // A target without a mike who is not a friend gets only code 5. A friend
                        // gets gift (4) plus chat (3).
                        if (1 != friend) {
                            primaryActionText.setText(ResourceUtils.getString2(R.string.jk));
                            primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                            primaryActionText.setVisibility(View.VISIBLE);

                            primaryActionCode = 5;
                            thirdDividerView.setVisibility(View.GONE);
                            tertiaryActionText.setVisibility(View.GONE);
                            tertiaryActionCode = 0;
                        }else {
                            primaryActionText.setText(ResourceUtils.getString2(R.string.jj));
                            primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                            primaryActionText.setVisibility(View.VISIBLE);

                            primaryActionCode = 4;
                            thirdDividerView.setVisibility(View.VISIBLE);
                            tertiaryActionText.setText(ResourceUtils.getString2(R.string.r4));
                            tertiaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_FED322));
                            tertiaryActionText.setVisibility(View.VISIBLE);

                            tertiaryActionCode = 3;
                        }
                    }
                }else if (TextUtils.equals("0", mySex) && TextUtils.equals(mySex, otherSex)) {
                    actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                    actionDividerView.setVisibility(View.VISIBLE);
                    if (mike != null) {//上麦
                        primaryActionText.setText(ResourceUtils.getString2(R.string.nk));
                        primaryActionText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        primaryActionText.setVisibility(View.VISIBLE);

                        primaryActionCode = 2;
                        thirdDividerView.setVisibility(View.GONE);
                        tertiaryActionText.setVisibility(View.GONE);
                        tertiaryActionCode = 0;
                        hasFamilyMemberRole = true;
                        dividerView.setVisibility(View.VISIBLE);
                    }else {
                        actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                        actionDividerView.setVisibility(View.GONE);
                        primaryActionText.setVisibility(View.GONE);
                        primaryActionCode = 0;
                        thirdDividerView.setVisibility(View.GONE);
                        tertiaryActionText.setVisibility(View.GONE);
                        tertiaryActionCode = 0;
                        hasFamilyMemberRole = false;
                    }
                }else {
                    actionButtonText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_CEDEFF));
                    actionDividerView.setVisibility(View.GONE);
                    primaryActionText.setVisibility(View.GONE);
                    primaryActionCode = 0;
                    thirdDividerView.setVisibility(View.GONE);
                    tertiaryActionText.setVisibility(View.GONE);
                    tertiaryActionCode = 0;
                    hasFamilyMemberRole = false;
                }
            }
        }

        notifyListener(isSeatMode, hasFamilyMemberRole);
    }

    /**
     * Runs only outside seat mode with a listener set. It reports either the family-member action
     * or a dismiss, then logs show events for the gift button and all three stored codes when
     * viewing someone else.
     */
    private void notifyListener(boolean isSeatMode, boolean hasFamilyMemberRole) {
        if (!isSeatMode && listener != null) {
            if (hasFamilyMemberRole) {
                listener.onFamilyMemberAction(userInfo, selfFamilyInfo);
            }else {
                listener.onUserDismiss();
            }
            // Codes 0 and 8 to 11 have no analytics id in reportAction, so logging them here does
            // nothing.
            if (!isSelf) {
                reportAction(true, 1);
                reportAction(true, primaryActionCode);
                reportAction(true, tertiaryActionCode);
                reportAction(true, secondaryActionCode);
            }
        }
    }

    /**
     * Maps a button code to an analytics id and logs it as a show or a click. Code 7 picks between
     * two ids by groupType, and an unmapped code leaves the id empty, so nothing is logged.
     */
    private void reportAction(boolean isShow, int actionId) {
        String userActionId = "";
        if (1 == actionId) {
            userActionId = "100000054";
        }else if (2 == actionId) {
            userActionId = "100000056";
        }else if (3 == actionId) {
            userActionId = "100000062";
        }else if (4 == actionId) {
            userActionId = "100000060";
        }else if (5 == actionId) {
            userActionId = "100000058";
        }else if (6 == actionId) {
            userActionId = "100000064";
        }else if (7 == actionId) {
            if (TextUtils.equals("2", groupType)) {
                userActionId = "100000141";
            }else {
                userActionId = "100000139";
            }
        }
        if (!TextUtils.isEmpty(userActionId)) {
            if (isShow) {
                ActivityLogger2.logShow(userActionId);
            }else {
                ActivityLogger2.logClick(userActionId);
            }
        }
    }

    /**
     * Empty or null accids are ignored. Otherwise the user detail screen gets the accid and the
     * compere flag in a Bundle.
     */
    private void openUserDetail(String accid) {
        if (!StringHelper.isEmptyOrNull(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", accid);
            bundle.putBoolean("from_compere", isCompere);
            ActivityLauncher.launch(context, WoWoActUserDetail.class, bundle);
        }
    }

    /**
     * Carries out a button code. Nothing happens without a listener, even for codes 9 to 11, which
     * act through RoomApi.
     */
    private void setClickItem(int action) {
        if (listener != null) {
            if (1 == action) {
                listener.onShowGiftPanel(userInfo, isSeatMode);
            }else if (2 == action) {
                // The profile opens unless the room is private and the viewer is neither on a
                // compere seat nor an admin; in that case the tap does nothing.
                boolean isIncludeInPrivateRoom = LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getCurrentAccid());
                boolean isAdmin = LiveRoomManager.getInstance().isRoleAdmin(roomId);
                boolean isPrivateRoom = LiveRoomManager.getInstance().isPrivateRoom(roomId);
                if (isPrivateRoom && !isIncludeInPrivateRoom && !isAdmin) { //私有房间参与成员才能查看用户资料

                }else {
                    openUserDetail(accid);
                    listener.onPanelAction(isSeatMode);
                }
            }else if (3 == action) {
                // Opens the in-room single chat with the bound user's invite code, accid and
                // nickname, and notifies the panel either way.
                if (!StringHelper.isEmptyOrNull(accid)) {
                    ChatLauncher.openSingleChatInRoom(context, this.inviteCode, this.accid, this.nickName, roomId);
                }
                listener.onPanelAction(isSeatMode);
            }else if (4 == action) {
                listener.onGiftClick(userInfo);
            }else if (5 == action) {
                listener.onMicAction(userInfo, isSeatMode);
            }else if (6 == action) {
                listener.onMicOff(userInfo);
            }else if (7 == action) {
                listener.onFamilyInvite(userInfo, groupType, groupId);
            }else if (8 == action) {
                listener.onPanelAction(isSeatMode);
                new SeatActionDialog(context).show(roomId, userInfo);
            }else if (9 == action) {
                listener.onPanelAction(isSeatMode);

                if(LiveRoomManager.getInstance().isSceneType7(roomId)) {
                    RoomApi.getOrderSongCount(roomId, new Consumer<Integer>() {
                        @Override
                        public void accept(Integer count) {
                            if(count>0){
                                ShareDialog confirmDialog = new ShareDialog(getContext());
                                confirmDialog.setContent("下麦将清空所有已点的歌曲，确定下麦？");
                                confirmDialog.setConfirmListener(new ShareDialog.ShareActionListener() {
                                    @Override
                                    public void onAction(Dialog dialog) {

                                        RoomApi.leaveMike(roomId, null);
                                        if(dialog!=null){
                                            dialog.dismiss();
                                        }
                                    }

                                });

                                confirmDialog.show();
                            }else {
                                RoomApi.leaveMike(roomId, null);
                            }
                        }
                    });
                }else {
                    RoomApi.leaveMike(roomId, null);
                }
            }else if (10 == action) {
                listener.onPanelAction(isSeatMode);
                RoomApi.kickUser(roomId, accid, null);
            }else if (11 == action) {
                // Toggles the current account's mike. It passes the seat id and the seat's
                // isCloseSpeak value, and after a successful call it resets the label from
                // isCloseSpeak: closed shows "闭麦", open shows "开麦".
                SeatInfo seat = LiveRoomManager.getInstance().getMike(roomId, AppParams.getCurrentAccid());
                if (seat != null) {
                    RoomApi.setMikeStateWithCallback(roomId, seat.getId(), seat.isCloseSpeak(), new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean success) {
                            if(success){
                                if (seat.isCloseSpeak()) {
                                    primaryActionText.setText("闭麦");
                                }else {
                                    primaryActionText.setText("开麦");
                                }
                            }
                        }
                    });

                }
            }
        }
    }



    @Override
    public void onClick(View view) {
        // Routes taps by view id. The gift button and the three action buttons run the code and
        // then log a click, while the avatar, profile, invite icon and rank taps map to fixed
        // actions.
        switch (view.getId()) {

            case R.id.adc: {
                setClickItem(1);
                reportAction(false, 1);
                break;
            }
            case R.id.agb: {
                // These three cases read the code fields set during the last bind, so a button
                // does whatever the builder most recently assigned to it.
                setClickItem(secondaryActionCode);
                reportAction(false, secondaryActionCode);
                break;
            }
            case R.id.anf: {
                setClickItem(this.tertiaryActionCode);
                reportAction(false, this.tertiaryActionCode);
                break;
            }
            case R.id.ao0: {
                setClickItem(primaryActionCode);
                reportAction(false, primaryActionCode);
                break;
            }
            // Tapping the main avatar or the profile area acts like code 2.
            case R.id.k7:
            case R.id.yn: {
                setClickItem(2);
                break;
            }
            // The partner avatar uses the same private-room check as code 2, but opens the profile
            // saved in partnerAccId.
            case R.id.oo: {
                boolean isIncludeInPrivateRoom = LiveRoomManager.getInstance().isCompereSeat(roomId, AppParams.getCurrentAccid());
                boolean isAdmin = LiveRoomManager.getInstance().isRoleAdmin(roomId);
                boolean isPrivateRoom = LiveRoomManager.getInstance().isPrivateRoom(roomId);
                if (isPrivateRoom && !isIncludeInPrivateRoom && !isAdmin) { //私有房间参与成员才能查看用户资料

                }else {
                    openUserDetail(partnerAccId);
                    listener.onPanelAction(isSeatMode);
                }
                break;
            }
            case R.id.aog: {
                // A toast appears only when the invite code is non-empty and copying it to the
                // clipboard succeeds.
                if (!StringHelper.isEmptyOrNull(inviteCode) && SystemUtils.copyToClipboard(context, inviteCode)) {
                    ToastUtils.showToast(R.string.pg);
                }
                break;
            }
            case R.id.ub: {
                setClickItem(8);
                break;
            }
            case R.id.a3r: {
                if (listener != null) {
                    listener.onPanelAction(isSeatMode);
                }
                break;
            }
            // Builds the CP-space link by using jumpUrl as a format pattern with an accid. For
            // example, "space?uid=%s" with "123" gives "space?uid=123".
            case R.id.a42:{
                String cpSpaceJumpUrl = "";
                if(this.userInfo.getCpSpace() !=null &&this.userInfo.getCpSpace().getSpace()!=null){
                    cpSpaceJumpUrl = String.format(this.userInfo.getCpSpace().getJumpUrl(),this.userInfo.getAccid());
                }else{
                    // When the shown user has no space, it falls back to the current account's
                    // space. Sex code "1" with any cpSpace also falls back, even without a space.
                    LoginAccount selfAccount = AccountManager.getInstance(context).getUserInfo();
                    if(selfAccount !=null &&selfAccount.getCpSpace()!=null&& selfAccount.getCpSpace().getSpace() !=null){
                        cpSpaceJumpUrl = String.format(selfAccount.getCpSpace().getJumpUrl(),selfAccount.getAccid());
                    }else if("1".equals(AccountManager.getInstance(this.context).getSex()) && selfAccount!=null &&selfAccount.getCpSpace()!=null){
                        cpSpaceJumpUrl = String.format(selfAccount.getCpSpace().getJumpUrl(),selfAccount.getAccid());
                    }
                }

                if(!TextUtils.isEmpty(cpSpaceJumpUrl)){
               // The cast means this view's context must be an Activity for the CP-space tap to
               // work.
               new    JumpExecutor((Activity)context,ScreenUtils.getScreenHeight(context), 1, true).execute(cpSpaceJumpUrl);

                }

                break;
            }
        }
    }

    /**
     * What the room hands its user card: an @ of the user, and the gift source label for a gift
     * sent from the card.
     */
    public interface OnUserActionListener {
        void onAtUser(String nickName, String accid);

        String getGiftSource(String type, int scene);
    }

    /**
     * Implemented by the room that hosts the card. Each method is called from one or more button
     * codes or from notifyListener, so adding a code means wiring it here too.
     */
    public interface ActionCallback {
        void onFamilyInvite(UserInfo4 userInfo4, String groupType, String groupId);

        void onFamilyMemberAction(UserInfo4 userInfo4, FamilyMemberInfo familyInfo);

        void onGiftClick(UserInfo4 userInfo4);

        void onMicAction(UserInfo4 userInfo4, boolean isSeatMode);

        void onMicOff(UserInfo4 userInfo4);

        void onPanelAction(boolean isSeatMode);

        void onShowGiftPanel(UserInfo4 userInfo4, boolean isSeatMode);

        void onUserDismiss();
    }
}
