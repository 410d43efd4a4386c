/*
 * Builds the profile card shown for a user inside a live room. bindUser stores the profile, both
 * users' family info and the listener, then fills the header, tags, CP card, gift wall and CP
 * space entry. It then picks one of three bottom-button layouts by room type. Each layout writes
 * action codes into twoAction, threeAction and fourAction, and onClick later routes taps on those
 * buttons through setClickItem using the stored codes, so bindUser must run before any tap.
 * setClickItem forwards to the UserCardListener or to LiveRoomManager and ChatRoomApi, and
 * trackAction reports exposures when a layout is applied and clicks when a button is hit.
 */
package com.sollavo.busniess.gift.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import com.sollavo.business.H5Urls;
import com.sollavo.business.app.account.bean.AccountInfo;
import com.sollavo.business.app.account.bean.WealthLevelModel;
import com.sollavo.business.app.account.manager.AccountManager;
import com.sollavo.business.app.session.UserSession;
import com.sollavo.business.common.callback.ResultCallback3;
import com.sollavo.business.common.config.store.ConfigStore;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.business.tracker.EventTracker;
import com.sollavo.business.util.DensityUtils;
import com.sollavo.business.util.ResourceUtils;
import com.sollavo.busniess.chatroom.bean.LiveInfo;
import com.sollavo.busniess.chatroom.bean.Seat;
import com.sollavo.busniess.chatroom.dialog.BottomMenuDialog;
import com.sollavo.busniess.chatroom.dialog.UserCardMoreDialog;
import com.sollavo.busniess.chatroom.manager.ChatRoomApi;
import com.sollavo.busniess.chatroom.manager.LiveRoomManager;
import com.sollavo.busniess.cp.tag.CpTagHelper;
import com.sollavo.busniess.family.bean.FamilyMemberInfo;
import com.sollavo.busniess.mine.bean.UserProfileGiftWallBean;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.busniess.mine.view.activity.WoWoUserDetailActivity;
import com.sollavo.busniess.mine.view.widget.HeadFrameView;
import com.sollavo.busniess.nativeh5.dialog.NativeH5Dialog;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.sollavo.common.utils.ChatNavigator;
import com.sollavo.lib.common.util.ActivityNavigator;
import com.sollavo.lib.common.util.ClipboardUtils;
import com.sollavo.lib.common.util.DrawableUtils;
import com.sollavo.lib.common.util.ScreenUtils;
import com.sollavo.lib.common.util.StringUtils;
import com.xyz.wowokaihei.R;

/**
 * A single instance is meant to be rebound with bindUser. Most methods therefore reset visibility,
 * text and layout params before setting them, so that state left by an earlier bind does not leak
 * into the next one. Most clickable children share this class as their click listener and are told
 * apart by view id in onClick.
 */
public class ChatRoomGiftUserView extends RelativeLayout  implements View.OnClickListener {
    private Context context;
    private TextView atText;
    private LinearLayout bottomBar;
    private View oneDivider;
    private TextView twoButton;
    private View twoDivider;
    private TextView threeButton;
    private View threeDivider;
    private TextView fourButton;
    private HeadFrameView avatarView;
    private ImageView userCardMoreIcon;
    private LinearLayout userInfoLayout;
    private TextView nickNameText;
    private TextView sexAgeText;
    private TextView userIdText;
    private LinearLayout copyIdLayout;
    private TextView signerText;
    private GiftCpRewardCardView cpRewardCard;
    private ImageView headBgImage;
    private ImageView wealthTagIcon;
    private TextView familyTagText;
    private RelativeLayout giftWallLayout;
    private TextView giftWallNumText;
    private RelativeLayout cpCardBar;
    private View giftLine;
    private ImageView cpCardBarIcon;
    private ImageView cpSelfAvatar;
    private ImageView cpOtherAvatar;
    private TextView cpDegreeText;
    private TextView cpTagText;

    /**
     * Target user's id taken from the profile in bindUser. openUserDetail and private chat bail
     * out when it is empty, and kicking a user off the mic passes it to ChatRoomApi.
     */
    private String accid;
    /**
     * Target's invite code, shown as the visible user id and copied to the clipboard when that
     * text is tapped.
     */
    private String inviteCode;
    private String nickName;
    /**
     * True when the profile belongs to the logged-in session user. It hides the bottom bar or
     * switches it to own-mic controls, and it suppresses exposure tracking in notifyListener.
     */
    private boolean isSelf;
    private FamilyMemberInfo familyMemberInfo;

    private UserProfileBean userProfile;
    private UserCardListener clickListener;
    /**
     * The accId passed to bindUser, as opposed to the profile's own accid. It is the first
     * argument of every LiveRoomManager and ChatRoomApi call here and is handed on to chat and the
     * more-dialog.
     */
    private String targetAccid;
    /**
     * Action code for the second bottom button, one of the POS_ or NONE_ACTION constants. It is
     * set by the layout methods and consumed by onClick and trackAction.
     */
    private int twoAction;
    /**
     * Action code for the third bottom button. It is set alongside twoAction and read the same
     * way.
     */
    private int threeAction;
    /**
     * Action code for the fourth button. Only the compere branch of applyOtherUserButtons assigns
     * it; every other layout hides fourButton and leaves this value unchanged.
     */
    private int fourAction;
    /**
     * Set only in applyOtherUserButtons, and only when the viewer's live role check is false. It
     * then holds whether the session user is on the mic. It keeps its previous value in every
     * other path and is passed as "from_compere" to the detail screen.
     */
    private boolean fromCompere = false;
    /**
     * Copied from the bindUser argument. notifyListener returns early when it is true, and it is
     * passed back to several listener callbacks.
     */
    private boolean fromChatRoom;
    private FamilyMemberInfo selfFamilyMemberInfo;
    /**
     * Written only in the compere branch of applyOtherUserButtons. trackAction reads it to choose
     * the invite key, and setClickItem passes it to onGroupInvite.
     */
    private String familyGroupType = ""; // 家族类型 1-家族，2-家族小组
    /**
     * Holds either the family group id or the small group id, depending on which invite the
     * compere branch decided to offer.
     */
    private String targetGroupId = ""; // 目标用户的家族群ID | 小组群ID

    private RelativeLayout cpSpaceLayout; // CP空间入口
    private ImageView cpSpaceLeftIcon; // CP空间左侧用户头像
    private ImageView cpSpaceRightIcon; // CP空间右侧用户
    private TextView cpSpaceLevelText; // CP空间等级

    private LinearLayout centerEnterLayout; // 中间入口布局


    /**
     * Callbacks the host receives for card actions. setClickItem maps each action code to one of
     * these, and notifyListener fires onFamilyInvite or onCancelAction once per bind when
     * fromChatRoom is false.
     */
    public interface UserCardListener{
       void onCancelAction();
       void onChatClick(UserProfileBean userProfileBean,boolean fromChatRoom);
       void onAtClick(boolean fromChatRoom);
       void onGiftClick(UserProfileBean userProfileBean);
       void onSeatClick(UserProfileBean userProfileBean,boolean fromChatRoom);
       void onBroadcastClick(UserProfileBean userProfileBean);
       void onFamilyInvite(UserProfileBean userProfileBean, FamilyMemberInfo familyMemberInfo);
       void onGroupInvite(UserProfileBean userProfileBean,String type,String targetId);
    }

    /**
     * Each constructor delegates to initView, so the layout is inflated and listeners are wired
     * however the view is created.
     */
    public ChatRoomGiftUserView(Context context) {
        super(context);
        initView(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ChatRoomGiftUserView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        initView(context);
    }

    /**
     * Inflates the card layout into this RelativeLayout, caches every child view, sizes the header
     * background from the screen width and wires click listeners. The cached views are reused by
     * every later bind.
     */
    private void initView(Context context){
        this.context = context;
        inflate(context, R.layout.chatroom_gift_user_view, this);

        centerEnterLayout = (LinearLayout) this.findViewById(R.id.ll_center_enter);
        cpSpaceLayout = (RelativeLayout) this.findViewById(R.id.rl_cp_space);
        cpSpaceLeftIcon = (ImageView) this.findViewById(R.id.iv_cp_space_left);
        cpSpaceRightIcon = (ImageView) this.findViewById(R.id.iv_cp_space_right);
        cpSpaceLevelText = (TextView) this.findViewById(R.id.tv_cp_space_level);

        giftWallLayout = (RelativeLayout) this.findViewById(R.id.rl_gift_wall);
        giftWallNumText = (TextView) this.findViewById(R.id.tv_gift_wall_num);

        headBgImage = (ImageView) this.findViewById(R.id.iv_head_bg);
        avatarView = (HeadFrameView) this.findViewById(R.id.hfv_avatar);
        userCardMoreIcon = (ImageView) this.findViewById(R.id.iv_user_card_more);

        userInfoLayout = (LinearLayout) this.findViewById(R.id.ll_user_info);
        nickNameText = (TextView) this.findViewById(R.id.tv_nick_name);
        sexAgeText = (TextView) this.findViewById(R.id.tv_sex_age);
        userIdText = (TextView) this.findViewById(R.id.tv_user_id);
        signerText = (TextView) this.findViewById(R.id.tv_signer);

        cpCardBar = (RelativeLayout) this.findViewById(R.id.rl_cp_card_bar);
        cpCardBarIcon = (ImageView) this.findViewById(R.id.iv_cp_card_bar);
        cpSelfAvatar = (ImageView) this.findViewById(R.id.iv_self_avatar);
        cpOtherAvatar = (ImageView) this.findViewById(R.id.iv_other_avatar);
        cpDegreeText = (TextView) this.findViewById(R.id.tv_cp_degree);
        cpTagText = (TextView) this.findViewById(R.id.tv_cp_tag);

        wealthTagIcon = (ImageView) this.findViewById(R.id.iv_wealth_tag);
        familyTagText = (TextView) this.findViewById(R.id.tv_family_tag);

        bottomBar = (LinearLayout) this.findViewById(R.id.ll_bottom_bar);
        atText = (TextView) this.findViewById(R.id.tv_at);
        oneDivider = this.findViewById(R.id.view_one);
        twoButton = (TextView) this.findViewById(R.id.tv_two);
        twoDivider = this.findViewById(R.id.view_two);
        threeButton = (TextView) this.findViewById(R.id.tv_three);
        threeDivider = this.findViewById(R.id.view_three);
        fourButton = (TextView) this.findViewById(R.id.tv_four);

        giftLine = (View) this.findViewById(R.id.view_gift_line);
        cpRewardCard = (GiftCpRewardCardView) this.findViewById(R.id.gift_cp_reward);
        copyIdLayout = (LinearLayout) this.findViewById(R.id.ll_copy_id);

        // The header background keeps a 1125:567 width-to-height ratio. For a 1080 px screen the
        // height is 1080*567/1125 = 544 px after integer division.
        int width = ScreenUtils.getScreenWidth(context);
        RelativeLayout.LayoutParams headBgParams = (LayoutParams) headBgImage.getLayoutParams();
        headBgParams.height = width* 567 / 1125;
        headBgImage.setLayoutParams(headBgParams);

        // These views all route to onClick below, which switches on their ids. The CP card icon
        // instead gets its own listener that opens a fixed H5 page.
        avatarView.setOnClickListener(this);
        userCardMoreIcon.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        userIdText.setOnClickListener(this);
        atText.setOnClickListener(this);
        twoButton.setOnClickListener(this);
        threeButton.setOnClickListener(this);
        fourButton.setOnClickListener(this);

        cpSpaceLayout.setOnClickListener(this);
        cpCardBarIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Launcher.open(getContext(), H5Urls.CP_CARD_BAR_URL);
            }
        });
    }

    /**
     * @param memberInfo 对方的家族信息
     * @param selfMemberInfo 我的家族信息
     */
    public void bindUser(String accId, UserProfileBean userProfileBean,
                         FamilyMemberInfo memberInfo,FamilyMemberInfo selfMemberInfo,
                         UserCardListener listener,boolean fromChatRoom){
        // Stores all inputs in fields first, because the helper methods called below read them
        // from fields rather than from parameters. userProfileBean must not be null, since its
        // getters are called directly.
        clickListener = listener;
        userProfile = userProfileBean;
        targetAccid = accId;
        familyMemberInfo = memberInfo;
        selfFamilyMemberInfo = selfMemberInfo;
        inviteCode = userProfileBean.getInviteCode();
        accid = userProfileBean.getAccid();
        nickName = userProfileBean.getNickName();
        // TextUtils.equals treats two nulls as equal, so a profile without accid while no session
        // id is set would also count as self.
        isSelf = TextUtils.equals(UserSession.getAccid(),userProfileBean.getAccid());
        this.fromChatRoom = fromChatRoom;

        // Loads the avatar with the profile's head frame prop and a 2 dp border.
        avatarView.setHeadFrameAvatar(userProfileBean.getHeadImage(),
                userProfileBean.getPropHeadFrame(), 100,
                DensityUtils.dpToPx(2), Color.parseColor("#CEDEFF"));
        nickNameText.setText(userProfileBean.getNickName());
        sexAgeText.setText(userProfileBean.getAge());

        AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();  // 我的信息

        // Made visible on every bind because the sex check below, and later applyFriendButtons,
        // may hide it. Without this reset a previous bind's hidden state would persist.
        copyIdLayout.setVisibility(View.VISIBLE);
        // Sex "1" gets one badge background. Any other value, including null or empty, gets the
        // other.
        if(TextUtils.equals("1" ,userProfileBean.getSex())){
            sexAgeText.setBackgroundResource(R.drawable.bg_sex_male);
        } else {
            sexAgeText.setBackgroundResource(R.drawable.bg_sex_female);
        }
        userIdText.setText(inviteCode);
        // Falls back to a fixed string resource when the signature is empty, so the signature line
        // never shows blank text.
        if (!StringUtils.isEmpty(userProfileBean.getSignature())){
            signerText.setText(userProfileBean.getSignature());
        } else {
            signerText.setText(ResourceUtils.getString(R.string.ta_not_singer));
        }
        signerText.setVisibility(View.VISIBLE);
        // 男用户查看女用户时，不显示签名，不展示复制按钮
        if (null != accountInfo){
            // Both values are compared as strings: only own sex "1" with target sex "0" hides the
            // signature and the copy button. Any other combination, or a missing account, keeps
            // them visible.
            if ("1".equals(accountInfo.getSex()) && "0".equals(userProfileBean.getSex())){
                signerText.setVisibility(View.GONE);
                copyIdLayout.setVisibility(View.GONE);
            }
        }

        // The tag helpers read selfFamilyMemberInfo and userProfile from fields, so they must run
        // after the assignments at the top of this method.
        updateFamilyTag();
        updateWealthTag();
        // Runs before the button layout and the CP space block. The CP space block reads
        // cpCardBar's visibility to pick its bottom margin.
        bindCpCard(userProfileBean,fromChatRoom);
        // Room type picks the button layout: host, link-mic and KTV rooms use applyFriendButtons,
        // family and family group rooms use applyAccidButtons, and every other room uses
        // applyOtherUserButtons. Each of them ends by calling notifyListener.
        if (LiveRoomManager.getInstance().isHostRoom(accId)
                || LiveRoomManager.getInstance().isLinkMicRoom(accId)
                || LiveRoomManager.getInstance().isKtvRoom(accId)){
            applyFriendButtons(userProfileBean,fromChatRoom);
        } else if (LiveRoomManager.getInstance().isFamilyRoom(accId)
                || LiveRoomManager.getInstance().isFamilyGroupRoom(accId)) {
            applyAccidButtons(userProfileBean,fromChatRoom);
        } else {
            applyOtherUserButtons(userProfileBean,fromChatRoom);
        }

        // Receives the CP gift progress straight from the profile on every bind.
        cpRewardCard.setData(userProfileBean.getCpGiftProgress());

        // 礼物墙
        UserProfileGiftWallBean giftWall = userProfileBean.getGiftWall();
        String giftWallSwitch = userProfileBean.getGiftWallSwitch(); // 开关 1：不显示
        // A switch value of "1" hides the gift wall regardless of its counts.
        if (TextUtils.equals(giftWallSwitch,"1")){
            giftWallLayout.setVisibility(View.GONE);
        } else if (null != giftWall && StringUtils.toInt(giftWall.getTotal()) > 0){
            String giftWallString = giftWall.getLighted() + "/" + giftWall.getTotal();
            String numString = giftWall.getLighted();
            SpannableStringBuilder builder = new SpannableStringBuilder(giftWallString);
            // Colours the lighted count inside "lighted/total". For lighted "3" and total "10" the
            // text is "3/10", start is 0 and end is 1, so only the "3" is tinted. indexOf takes
            // the first match, which is position 0 because the string begins with the lighted
            // value.
            int start = giftWallString.indexOf(numString);
            int end = start + numString.length();
            //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#CEDEFF"));
            builder.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            giftWallNumText.setText(builder);
            giftWallLayout.setVisibility(View.GONE);

            // The URL appends the target accid, the friend flag and an isSelf value of "1" or "0"
            // computed from the session accid. The click listener captures this string, so it
            // reflects the profile at bind time.
            String urlStr = H5Urls.GIFT_WALL_URL + "&toAccid=" + userProfile.getAccid() + "&friend=" + userProfile.getFriend()
                    +"&isSelf=" + (TextUtils.equals(userProfile.getAccid(), UserSession.getAccid()) ? "1" : "0");
            giftWallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Launcher.open(context,urlStr);
                }
            });
            // The bottom margin is 12 dp when viewing one's own card and 0 otherwise. It is
            // written into the existing params object.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) giftWallLayout.getLayoutParams();
            if (isSelf) {
                params.bottomMargin = DensityUtils.dpToPx(12);
            } else {
                params.bottomMargin = 0;
            }
        } else {
            giftWallLayout.setVisibility(View.GONE);
        }

        // The CP space entry depends on a remote config flag that defaults to false. When the flag
        // is off, only cpSpaceLayout is hidden.
        if (ConfigStore.getInstance().getBoolean("polling_cp_space_switch", false)) {
            centerEnterLayout.setVisibility(View.VISIBLE);
            cpSpaceLayout.setVisibility(View.VISIBLE);
            LayoutParams centerEnterLayoutParams = (LayoutParams) centerEnterLayout.getLayoutParams();
            // 20 dp of bottom margin is used when both the CP card and the bottom bar are gone,
            // otherwise 2 dp. Both visibilities were set earlier in this method, which is why this
            // block comes after bindCpCard and the button layout.
            if (cpCardBar.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE){
                centerEnterLayoutParams.bottomMargin = DensityUtils.dpToPx(20);
            } else {
                centerEnterLayoutParams.bottomMargin = DensityUtils.dpToPx(2);
            }
            // With a CP space present, the entry shows both avatars, the level and the unlocked
            // background. Without one, the avatars are hidden, the level is cleared and the locked
            // background is used.
            if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null){
                cpSpaceLeftIcon.setVisibility(View.VISIBLE);
                cpSpaceRightIcon.setVisibility(View.VISIBLE);
                cpSpaceLayout.setBackgroundResource(R.drawable.cp_space_bg);
                // The level text stays empty when the space has no exp object. Otherwise it is the
                // level value converted to a string.
                String lv = "";
                if (userProfile.getCpSpace().getSpace().getExp() != null){
                    lv = "" + userProfile.getCpSpace().getSpace().getExp().getLv();
                }
                cpSpaceLevelText.setText("" + lv);
                // Each avatar is loaded only when the matching side of cpInfo exists. A missing
                // side keeps whatever image the view already had.
                if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getSelf() != null){
                    ImageLoader.loadWithBorder(context,cpSpaceLeftIcon,userProfile.getCpInfo().getSelf().getHeadImage(),
                            (float) DensityUtils.dpToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
                }
                if (userProfile.getCpInfo() != null && userProfile.getCpInfo().getOther() != null){
                    ImageLoader.loadWithBorder(context,cpSpaceRightIcon,userProfile.getCpInfo().getOther().getHeadImage(),
                            (float) DensityUtils.dpToPx(1), ResourceUtils.getColor(com.svglibrary.R.color.white));
                }
            } else {
                cpSpaceLeftIcon.setVisibility(View.GONE);
                cpSpaceRightIcon.setVisibility(View.GONE);
                cpSpaceLevelText.setText("");
                cpSpaceLayout.setBackgroundResource(R.drawable.cp_space_lock_bg);
            }
        } else {
            cpSpaceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both CP views first, so they stay hidden on any early return. Nothing is shown unless
     * cpInfo and its cp status object both exist.
     */
    private void bindCpCard(UserProfileBean userProfileBean, boolean fromChatRoom){
        cpCardBar.setVisibility(View.GONE);
        cpTagText.setVisibility(View.GONE);
        UserProfileBean.CPInfo cpInfo = userProfileBean.getCpInfo();
        if (null == cpInfo){
            return;
        }
        UserProfileBean.CPStatusInfo cp = cpInfo.getCp();
        if (null == cp){
            return;
        }
        String status = cp.getStatus();
        // The CP type is parsed to an int once. It drives the avatar border colour here and the
        // title and background of the chat-room tag.
        int cpType = StringUtils.toInt(cp.getCpType());
        UserProfileBean.CPUserInfo self = cpInfo.getSelf();
        UserProfileBean.CPUserInfo other = cpInfo.getOther();

        // CP content appears only for status "4" with both self and other users present. Outside
        // the chat room it shows the full card bar; inside it, only the short text tag.
        if (TextUtils.equals("4",status) && null != self && null != other){
            if (!fromChatRoom){
                UserProfileBean.CpPersonality cpPersonality = cpInfo.getCpPersonality();
                String cardImageUrl = "";
                if (null != cpPersonality){
                    cardImageUrl = cpPersonality.getUserCardStyle();
                }
                // The card background image is loaded only when the personality style URL is
                // non-empty. Otherwise the icon keeps its layout default.
                if (!StringUtils.isEmpty(cardImageUrl)){
                    ImageLoader.loadImageCached(getContext(), cpCardBarIcon,cardImageUrl);
                }

                // Both avatars get a 1.5 dp border whose colour comes from cpColorForType, with a
                // default circle placeholder.
                ImageLoader.loadWithBorderAndSize(getContext(),cpSelfAvatar,self.getHeadImage(),R.drawable.default_circle_head,DensityUtils.dpToPxFloat(1.5f),cpColorForType(cpType));
                ImageLoader.loadWithBorderAndSize(getContext(),cpOtherAvatar,other.getHeadImage(),R.drawable.default_circle_head,DensityUtils.dpToPxFloat(1.5f),cpColorForType(cpType));

                cpDegreeText.setText(cpInfo.getIntimacy() + "");

                // The card width is the screen width minus 32 dp, and the height keeps the 343:72
                // ratio. On a 1080 px screen with a density of 3, the width is 1080 - 96 = 984 and
                // the height is 72*984/343 = 206 px.
                int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(32); // 卡面宽度
                // 343 * 72
                RelativeLayout.LayoutParams params = (LayoutParams) cpCardBar.getLayoutParams();
                params.height =  72 * width / 343;
                // Only the viewer's own card gets a 16 dp gap under the CP bar.
                if (isSelf) {
                    params.bottomMargin = DensityUtils.dpToPx(16);
                } else {
                    params.bottomMargin = 0;
                }
                cpCardBar.setLayoutParams(params);
                cpCardBar.setVisibility(View.VISIBLE);
            } else {
                // The tag shows the partner's nickname followed by the title for the CP type. An
                // empty nickname returns early and leaves the tag hidden.
                String userName = other.getNickName();
                String userTitle = CpTagHelper.getTitle(cpType);
                if (TextUtils.isEmpty(userName)){
                    return;
                }

                // A resource id of 0 means no background is set. Otherwise the bitmap is decoded
                // into a drawable, falling back to setBackgroundResource when the conversion
                // returns null.
                int resid = CpTagHelper.getTagBackground(cpType);
                if (0 != resid){
                    Drawable bg = ResourceUtils.toDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resid));
                    if (null != bg){
                        cpTagText.setBackground(bg);
                    } else {
                        cpTagText.setBackgroundResource(resid);
                    }
                }

                String userTag = "";
                // Names longer than four characters are cut to four and get "..." appended. For
                // example, "ABCDEFG" becomes "ABCD..." before the title is added. Names of four or
                // fewer characters are kept whole.
                if (userName.length() > 4){
                    userTag += userName.substring(0,4);
                    userName = userTag + "...";
                }
                userName += "";
                userName += userTitle;
                cpTagText.setText(userName);
                cpTagText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps CP types 2 to 5 to their own border colours. Every other value, including 0 from a
     * failed parse, gets the default colour.
     */
    private int cpColorForType(int type){
        switch (type) {
            case 2:
                return Color.parseColor("#4b829b");
            case 3:
                return Color.parseColor("#aa687b");
            case 4:
                return Color.parseColor("#8d68b1");
            case 5:
                return Color.parseColor("#e2cda0");
            default:
                return Color.parseColor("#8a8dc3");
        }
    }

    /**
     * Starts hidden and shows the name from selfFamilyMemberInfo, the viewer's own family info
     * passed to bindUser. It stays hidden when the family feature is disabled, the info is null or
     * the name is empty.
     */
    private void updateFamilyTag(){
        familyTagText.setVisibility(View.GONE);

        if (!AccountManager.getInstance(context).isFamilyEnabled()){
            return;
        }
        if (null == selfFamilyMemberInfo){
            return;
        }

        String name = selfFamilyMemberInfo.getFamilyName();
        if (!TextUtils.isEmpty(name)){
            familyTagText.setText(name);
            familyTagText.setVisibility(View.VISIBLE);
            int resid = R.drawable.bg_family_tag;
            // Decodes the tag background into a drawable, falling back to the plain resource when
            // the conversion yields null.
            Drawable bg = ResourceUtils.toDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resid));
            if (null != bg){
                familyTagText.setBackground(bg);
            } else {
                familyTagText.setBackgroundResource(resid);
            }
        }
    }

    /**
     * Shows the wealth icon only when the profile has a wealth model with a non-empty icon URL.
     * Every other case leaves it hidden.
     */
    private void updateWealthTag(){
        wealthTagIcon.setVisibility(View.GONE);
        if (null != userProfile) {
            WealthLevelModel wealthLevelModel = userProfile.getWealthLevelModel();
            if (null != wealthLevelModel) {
                String iconUrl = wealthLevelModel.getIcon();
                if (!StringUtils.isEmpty(iconUrl)) {
                    wealthTagIcon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageCached(getContext(), wealthTagIcon, iconUrl);
                }
            }
        }
    }

    /**
     * Layout for family rooms. Your own card has no bottom bar and no more-icon. For anyone else,
     * only the @ slot and the second button remain: it opens the profile when the target has a
     * seat in the room, otherwise it offers a gift. hasGift is true only in the seated case.
     */
    private void applyAccidButtons(UserProfileBean userProfileBean,boolean fromChatRoom) {
        boolean hasGift = false;
        giftLine.setVisibility(View.GONE);
        if (isSelf){
            bottomBar.setVisibility(View.GONE);
            userCardMoreIcon.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            String userAccId = userProfileBean.getAccid();

            userCardMoreIcon.setVisibility(View.VISIBLE);

            threeDivider.setVisibility(View.GONE);
            fourButton.setVisibility(View.GONE);
            twoDivider.setVisibility(View.GONE);
            threeButton.setVisibility(View.GONE);

            atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
            oneDivider.setVisibility(View.VISIBLE);

            // A non-null seat for the target in this room selects the profile action and shows the
            // gift separator line.
            if (null != LiveRoomManager.getInstance().getSeat(targetAccid,userAccId)){
                twoButton.setText(ResourceUtils.getString(R.string.material));
                twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                twoButton.setVisibility(View.VISIBLE);
                twoAction = POS_TWO_MATERIAL;
                hasGift = true;
                giftLine.setVisibility(View.VISIBLE);
            } else {
                twoButton.setText(ResourceUtils.getString(R.string.give_gift));
                twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                twoButton.setVisibility(View.VISIBLE);
                twoAction = POS_TWO_GIFT;
            }
        }
        // Called on both branches, so the listener and exposure tracking fire even when the bar is
        // hidden for one's own card.
        notifyListener(fromChatRoom,hasGift);
    }

    /**
     * 麦位相关的按钮：自己在麦上时显示开关麦与下麦，否则按对方的麦位显示
     */
    private void applyFriendButtons(UserProfileBean userProfileBean,boolean fromChatRoom) {
        // Layout for host, link-mic and KTV rooms. The second and third buttons are first reset to
        // equal-weight, full-height, 13 sp text slots. The self-on-mic branch turns them into
        // fixed pills, and without this reset those pill params would carry over into a later bind
        // for another user.
        boolean hasGift = false;
        giftLine.setVisibility(View.GONE);

        LinearLayout.LayoutParams twoBtParams = (LinearLayout.LayoutParams) twoButton.getLayoutParams();
        twoBtParams.width = 0;
        twoBtParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        twoBtParams.weight = 1.0f;
        twoButton.setTextColor(Color.parseColor("#CEDEFF"));
        twoButton.setTextSize(13);
        twoButton.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        LinearLayout.LayoutParams threeBtParams = (LinearLayout.LayoutParams) threeButton.getLayoutParams();
        threeBtParams.weight = 1.0f;
        threeBtParams.width = 0;
        threeBtParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        threeButton.setTextColor(Color.parseColor("#CEDEFF"));
        threeButton.setTextSize(13);
        threeButton.setBackgroundResource(com.svglibrary.R.drawable.trans_1px);
        ViewGroup.LayoutParams bottomParams = bottomBar.getLayoutParams();
        // 50 dp is the default bar height. It is raised to 60 dp only for the own-mic controls.
        bottomParams.height = DensityUtils.dpToPx(50);
        atText.setVisibility(View.VISIBLE);

        if (isSelf){
            userCardMoreIcon.setVisibility(View.GONE);
            // On your own card with yourself on the mic, the bar holds just two centred 74x32 dp
            // rounded buttons: one toggles speaking and one leaves the mic. The @ slot and
            // dividers are hidden. Otherwise your own card has no bar.
            if (LiveRoomManager.getInstance().isSelfOnMic(targetAccid)){
                bottomParams.height = DensityUtils.dpToPx(60);
                bottomBar.setVisibility(View.VISIBLE);
                atText.setVisibility(View.GONE);
                oneDivider.setVisibility(View.GONE);
                twoDivider.setVisibility(View.GONE);

                int buttonHeight = DensityUtils.dpToPx(32);
                int buttonWidth = DensityUtils.dpToPx(74);

                // The session user's own seat, whose closed-speak flag decides the toggle label.
                Seat seat = LiveRoomManager.getInstance().getSeat(targetAccid,UserSession.getAccid()); // 我的麦位
                if (seat.isCloseSpeak()){
                    twoButton.setText("");
                } else {
                    twoButton.setText("");
                }
                twoBtParams.width = buttonWidth;
                twoBtParams.height = buttonHeight;
                twoBtParams.weight = 0.0f;
                twoBtParams.gravity = Gravity.CENTER;
                twoBtParams.rightMargin = DensityUtils.dpToPx(12);
                twoButton.setTextColor(Color.parseColor("#97A1C5"));
                twoButton.setTextSize(12);
                twoButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#2D2F51"),
                        DensityUtils.dpToPx(20)));
                twoButton.setVisibility(View.VISIBLE);
                // A tap on this button is routed to the speak toggle, which calls
                // ChatRoomApi.switchSpeak.
                twoAction = POS_SWITCH_SPEAK;

                threeButton.setText("");
                threeBtParams.width = buttonWidth;
                threeBtParams.height = buttonHeight;
                threeBtParams.weight = 0.0f;
                threeBtParams.gravity = Gravity.CENTER;
                threeButton.setTextColor(Color.parseColor("#97A1C5"));
                threeButton.setTextSize(12);
                threeButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#2D2F51"),
                        DensityUtils.dpToPx(20)));
                threeButton.setVisibility(View.VISIBLE);
                threeAction = POS_DOWN_MIKE;
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            String userAccId = userProfileBean.getAccid();

            userCardMoreIcon.setVisibility(View.VISIBLE);

            threeDivider.setVisibility(View.GONE);
            fourButton.setVisibility(View.GONE);
            twoDivider.setVisibility(View.GONE);
            threeButton.setVisibility(View.GONE);

            atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
            oneDivider.setVisibility(View.VISIBLE);

            // The role check against "40", whether the session user is on the mic, and whether the
            // session user's accid equals the room's accid all stay false when LiveInfo is
            // missing. In that case only the plain profile and invite options apply.
            boolean isMaster = false;
            boolean onMike = false;
            boolean selfMaster = false;

            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(targetAccid);
            if (null != liveInfo){
                isMaster = TextUtils.equals("40", liveInfo.getRole());
                onMike = LiveRoomManager.getInstance().isOnMic(targetAccid,UserSession.getAccid()); // 自己是否在麦上
                selfMaster = TextUtils.equals(UserSession.getAccid(), liveInfo.getAccid());
            }

            // With the target seated, the second button opens the profile. A kick-off-mic third
            // button appears in KTV rooms only for the role match or the room's owner; in other
            // rooms, being on the mic also qualifies.
            if (null != LiveRoomManager.getInstance().getSeat(targetAccid,userAccId)){ // 对方在麦上
                twoButton.setText("");
                twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                twoButton.setVisibility(View.VISIBLE);
                twoAction = POS_TWO_MATERIAL;

                if(LiveRoomManager.getInstance().isKtvRoom(targetAccid)){
                    if (isMaster || selfMaster){
                        twoDivider.setVisibility(View.VISIBLE);
                        threeButton.setVisibility(View.VISIBLE);
                        threeButton.setText("");
                        threeAction = POS_KICK_DOWN_MIKE;

                    } else {
                        twoDivider.setVisibility(View.GONE);
                        threeButton.setVisibility(View.GONE);
                    }

                } else {
                    if (isMaster || onMike || selfMaster){
                        twoDivider.setVisibility(View.VISIBLE);
                        threeButton.setVisibility(View.VISIBLE);
                        threeButton.setText("");
                        threeAction = POS_KICK_DOWN_MIKE;

                    } else {
                        twoDivider.setVisibility(View.GONE);
                        threeButton.setVisibility(View.GONE);
                    }
                }
                hasGift = true;
                giftLine.setVisibility(View.VISIBLE);
            } else {
                // With the target not seated, viewers who pass any of the three checks get profile
                // plus, outside KTV rooms, an invite-to-mic button. Other viewers get only the
                // third button, which also carries the profile action.
                if (isMaster || onMike || selfMaster) {
                    twoButton.setText("");
                    twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                    twoButton.setVisibility(View.VISIBLE);
                    twoAction = POS_TWO_MATERIAL;

                    if (LiveRoomManager.getInstance().isKtvRoom(targetAccid)) {
                        threeButton.setVisibility(View.GONE);
                    } else {
                        threeButton.setText("");
                        threeButton.setTextColor(Color.parseColor("#FED322"));
                        threeAction = POS_THREE_INVITE_MIKE;

                        twoDivider.setVisibility(View.VISIBLE);
                        threeButton.setVisibility(View.VISIBLE);
                    }
                }else {
                    twoButton.setVisibility(View.GONE);
                    twoDivider.setVisibility(View.GONE);
                    threeButton.setVisibility(View.VISIBLE);
                    threeButton.setText("");
                    threeAction = POS_TWO_MATERIAL;
                }

                // The gift line is shown only in the seated-target case. hasGift remains false
                // here.
                giftLine.setVisibility(View.GONE);
            }
        }

        // Host rooms always hide the copy-id button and the signature here. Elsewhere they are
        // hidden only for the same sex pairing that bindUser checks.
        AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();  // 我的信息
        if (LiveRoomManager.getInstance().isHostRoom(targetAccid)){
            copyIdLayout.setVisibility(View.GONE);
            signerText.setVisibility(View.GONE);
        } else if (null != accountInfo){
            if ("1".equals(accountInfo.getSex()) && "0".equals(userProfileBean.getSex())){
                copyIdLayout.setVisibility(View.GONE);
                signerText.setVisibility(View.GONE);
            }
        }
        notifyListener(fromChatRoom,hasGift);
    }

    /**
     * Layout for rooms that are neither host-style nor family rooms. On your own card the bar is
     * hidden. Otherwise the buttons are chosen, in order of priority, by the room role, by the
     * session user being on the mic (fromCompere), and then by the two users' sex values.
     */
    private void applyOtherUserButtons(UserProfileBean userProfileBean,boolean fromChatRoom) {
        boolean hasGift = false;
        giftLine.setVisibility(View.GONE);

        if (isSelf){
            bottomBar.setVisibility(View.GONE);
            userCardMoreIcon.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            String accountSex = AccountManager.getInstance(context).getSex();
            String userAccId = userProfileBean.getAccid();
            String userSex = userProfileBean.getSex();
            boolean isMaster = false;

            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(targetAccid);
            if (null != liveInfo){
                isMaster = TextUtils.equals("40", liveInfo.getRole());
            }

            // fromCompere is refreshed only when the role check fails. When it succeeds, the field
            // keeps whatever an earlier bind left in it.
            if (!isMaster){
                fromCompere = LiveRoomManager.getInstance().isOnMic(targetAccid,UserSession.getAccid()); // 自己是否在麦上
            }

            userCardMoreIcon.setVisibility(View.VISIBLE);

            threeDivider.setVisibility(View.GONE);
            fourButton.setVisibility(View.GONE);

            if (isMaster){
                atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                oneDivider.setVisibility(View.VISIBLE);
                // When the role matches and the target's sex is "1", the only extra button is
                // private message. For any other sex value, the card shows profile or gift,
                // depending on the target's seat, plus private message.
                if (TextUtils.equals("1",userSex)){
                    twoButton.setText(ResourceUtils.getString(R.string.send_msg));
                    twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                    twoButton.setVisibility(View.VISIBLE);
                    twoAction = POS_THREE_SENDMSG;
                    twoDivider.setVisibility(View.GONE);
                    threeButton.setVisibility(View.GONE);
                    threeAction = NONE_ACTION;
                } else {
                    if (null != LiveRoomManager.getInstance().getSeat(targetAccid,userAccId)){
                        twoButton.setText(ResourceUtils.getString(R.string.material));
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        twoButton.setVisibility(View.VISIBLE);
                        twoAction = POS_TWO_MATERIAL;
                        hasGift = true;
                        giftLine.setVisibility(View.VISIBLE);
                    } else {
                        twoButton.setText(ResourceUtils.getString(R.string.give_gift));
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        twoButton.setVisibility(View.VISIBLE);
                        twoAction = POS_TWO_GIFT;
                    }
                    twoDivider.setVisibility(View.VISIBLE);
                    threeButton.setText(ResourceUtils.getString(R.string.send_msg));
                    threeButton.setVisibility(View.VISIBLE);
                    threeAction = POS_THREE_SENDMSG;
                }
            } else if (fromCompere){
                atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                oneDivider.setVisibility(View.VISIBLE);
                twoButton.setText(ResourceUtils.getString(R.string.send_msg));
                twoButton.setVisibility(View.VISIBLE);
                twoAction = POS_THREE_SENDMSG;

                boolean canInvite = true; // 是否显示邀请加入家族或小组
                boolean inviteGroup = false; // 邀请加入小组

                // Example: the target belongs to family G and the viewer is also in G. The target
                // is in a small group, and the viewer's role is not 1 and the viewer is in no
                // small group. Then the target's small group id is used with type "2". If the
                // target has a family but the viewer has none, the target's family id is used with
                // type "1". Any other combination, and a target without a family, offers no
                // invite.
                if (null != familyMemberInfo && !TextUtils.isEmpty(familyMemberInfo.getFamilyGroupId())){
                    familyGroupType = FAMILY_GROUP_TYPE_FAMILY;
                    targetGroupId = familyMemberInfo.getFamilyGroupId();
                    if (null == selfFamilyMemberInfo || TextUtils.isEmpty(selfFamilyMemberInfo.getFamilyGroupId())){
                        inviteGroup = false;
                    } else if (TextUtils.equals(targetGroupId,selfFamilyMemberInfo.getFamilyGroupId())
                            && familyMemberInfo.isSmallGroupMember() && 1 != selfFamilyMemberInfo.getRole()
                            && !selfFamilyMemberInfo.isSmallGroupMember()){
                        familyGroupType = FAMILY_GROUP_TYPE_SMALL_GROUP;
                        targetGroupId = familyMemberInfo.getSmallGroupId();
                        inviteGroup = true;
                    } else {
                        inviteGroup = false;
                        canInvite = false;
                    }
                } else {
                    inviteGroup = false;
                    canInvite = false;
                }

                // With the target seated, the third button carries the invite when one is allowed.
                // Otherwise the message button is recoloured as the highlighted, last action.
                if (null != LiveRoomManager.getInstance().getSeat(targetAccid,userAccId)){ // 对方在麦上
                    if (canInvite){
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        twoDivider.setVisibility(View.VISIBLE);
                        if (inviteGroup){
                            threeButton.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            threeButton.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        threeButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        threeButton.setVisibility(View.VISIBLE);
                        threeAction = POS_THREE_INVITE_GROUP;
                    } else {
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        twoDivider.setVisibility(View.GONE);
                        threeButton.setVisibility(View.GONE);
                        threeAction = NONE_ACTION;
                    }
                } else {
                    twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                    twoDivider.setVisibility(View.VISIBLE);
                    threeButton.setText(ResourceUtils.getString(R.string.invite_up_mike));
                    threeButton.setVisibility(View.VISIBLE);
                    threeAction = POS_THREE_INVITE_MIKE;
                    //添加加家族or小组
                    if (canInvite){
                        threeButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        threeDivider.setVisibility(View.VISIBLE);
                        if (inviteGroup){
                            fourButton.setText(ResourceUtils.getString(R.string.invite_to_join_group));
                        } else {
                            fourButton.setText(ResourceUtils.getString(R.string.invite_to_join_family));
                        }
                        fourButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        fourButton.setVisibility(View.VISIBLE);
                        fourAction = POS_THREE_INVITE_GROUP;
                    } else {
                        threeButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        threeDivider.setVisibility(View.GONE);
                        fourButton.setVisibility(View.GONE);
                        fourAction = NONE_ACTION;
                    }
                }
            } else if (TextUtils.equals("1",accountSex)){
                if (TextUtils.equals("1",userSex)){
                    atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                    oneDivider.setVisibility(View.GONE);
                    twoButton.setVisibility(View.GONE);
                    twoAction = NONE_ACTION;
                    twoDivider.setVisibility(View.GONE);
                    threeButton.setVisibility(View.GONE);
                    threeAction = NONE_ACTION;
                } else {
                    atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                    oneDivider.setVisibility(View.VISIBLE);
                    // A friend status of exactly 1 means the users are friends here. Any other
                    // value offers the gift-and-add-friend action instead of private message.
                    int friendStatus = userProfileBean.getFriend();

                    if (null != LiveRoomManager.getInstance().getSeat(targetAccid,userAccId)){ // 对方在麦上
                        twoButton.setText(ResourceUtils.getString(R.string.material));
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                        twoButton.setVisibility(View.VISIBLE);
                        twoAction = POS_TWO_MATERIAL;
                        twoDivider.setVisibility(View.VISIBLE);
                        threeButton.setVisibility(View.VISIBLE);
                        if (1 != friendStatus){
                            threeButton.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                            threeButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                            threeAction = POS_THREE_ADD_FRIEND;
                        } else {
                            threeButton.setText(ResourceUtils.getString(R.string.send_msg));
                            threeButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                            threeAction = POS_THREE_SENDMSG;
                        }
                        giftLine.setVisibility(View.VISIBLE);
                        hasGift = true;
                    } else if (1 != friendStatus){
                        twoButton.setText(ResourceUtils.getString(R.string.give_gift_add_friend));
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        twoButton.setVisibility(View.VISIBLE);
                        twoAction = POS_THREE_ADD_FRIEND;
                        twoDivider.setVisibility(View.GONE);
                        threeButton.setVisibility(View.GONE);
                        threeAction = NONE_ACTION;
                    } else {
                        twoButton.setText(ResourceUtils.getString(R.string.give_gift));
                        twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                        twoButton.setVisibility(View.VISIBLE);
                        twoAction = POS_TWO_GIFT;
                        twoDivider.setVisibility(View.VISIBLE);
                        threeButton.setText(ResourceUtils.getString(R.string.send_msg));
                        threeButton.setVisibility(View.VISIBLE);
                        threeAction = POS_THREE_SENDMSG;
                    }
                }
            } else {
                if (TextUtils.equals("1",userSex)){
                    atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                    oneDivider.setVisibility(View.GONE);
                    twoButton.setVisibility(View.GONE);
                    twoAction = NONE_ACTION;
                } else {
                    atText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                    oneDivider.setVisibility(View.VISIBLE);
                    twoButton.setText(ResourceUtils.getString(R.string.send_msg));
                    twoButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FED322));
                    twoButton.setVisibility(View.VISIBLE);
                    twoAction = POS_THREE_SENDMSG;
                }

                twoDivider.setVisibility(View.GONE);
                threeButton.setVisibility(View.GONE);
                threeAction = NONE_ACTION;
            }
        }

        notifyListener(fromChatRoom,hasGift);
    }

    /**
     * Runs once per bind, after the button layout. It does nothing when the card was opened from
     * the chat room or no listener is set. Otherwise it calls onFamilyInvite when the target is
     * seated with the gift line shown, and onCancelAction when not.
     */
    private void notifyListener(boolean fromChatRoom, boolean onhasGift) {
        if (fromChatRoom){
            return;
        }
        if (null == clickListener){
            return;
        }
        if (onhasGift){
            clickListener.onFamilyInvite(userProfile,selfFamilyMemberInfo);
        } else {
            clickListener.onCancelAction();
        }

        // Records an exposure for the @ slot and for each stored action code. Codes for hidden
        // buttons, or stale codes from an earlier bind, are passed too. trackAction reports only
        // those that map to a non-empty key.
        if (!isSelf){
            trackAction(true,POS_1);
            trackAction(true,twoAction);
            trackAction(true,threeAction);
            trackAction(true,fourAction);
        }
    }

    /**
     * Chooses an event key per action code. For an invite, the key depends on whether
     * familyGroupType marks a small group. Nothing is sent when the key is empty; otherwise expose
     * selects an exposure event and false selects a click event.
     */
    private void trackAction(boolean expose, int position){
        String key = "";
        if (POS_1 == position){
            key = "";
        } else if (POS_TWO_MATERIAL == position){
            key = "";
        } else if (POS_THREE_SENDMSG == position){
            key = "";
        } else if (POS_TWO_GIFT == position){
            key = "";
        } else if (POS_THREE_ADD_FRIEND == position){
            key = "";
        } else if (POS_THREE_INVITE_MIKE == position){
            key = "";
        } else if (POS_THREE_INVITE_GROUP == position){
            if (TextUtils.equals(FAMILY_GROUP_TYPE_SMALL_GROUP,familyGroupType)){
                key = "";
            } else {
                key = "";
            }
        }


        if (!TextUtils.isEmpty(key)){
            if (expose){
                EventTracker.trackExpose(key);
            } else {
                EventTracker.trackClick(key);
            }
        }
    }

    /**
     * Opens the detail screen for the stored accid with the fromCompere flag. It is skipped when
     * no accid was bound.
     */
    private void openUserDetail(){
        if (StringUtils.isEmpty(accid)){
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("tagaccid",accid);
        bundle.putBoolean("from_compere",fromCompere);
        ActivityNavigator.startActivity(context, WoWoUserDetailActivity.class,bundle);
    }

    /**
     * Maps an action code to its effect. NONE_ACTION and unknown codes match no branch, so tapping
     * such a button does nothing. Every branch needs a listener, so nothing happens before
     * bindUser has set one.
     */
    private void setClickItem(int action){
        if (null == clickListener){
            return;
        }
        if (POS_1 == action){ // @ 对方
            clickListener.onChatClick(userProfile,fromChatRoom);
        } else if (POS_TWO_MATERIAL == action){ // 资料
            boolean onMike = LiveRoomManager.getInstance().isOnMic(targetAccid,UserSession.getAccid());
            boolean isAdmin = LiveRoomManager.getInstance().isAdmin(targetAccid);
            // The profile always opens outside host rooms. In host rooms it opens only when the
            // session user is on the mic or is an admin, and otherwise the tap is ignored.
            if (!LiveRoomManager.getInstance().isHostRoom(targetAccid)){
                openUserDetail();
                clickListener.onAtClick(fromChatRoom);
            } else if (onMike || isAdmin){
                openUserDetail();
                clickListener.onAtClick(fromChatRoom);
            }
        } else if (POS_THREE_SENDMSG == action){ // 私信
            if (!StringUtils.isEmpty(accid)) {
                ChatNavigator.startChat(context, inviteCode, accid, nickName, targetAccid);
            }
            clickListener.onAtClick(fromChatRoom);
        } else if (POS_TWO_GIFT == action){
            clickListener.onGiftClick(userProfile);
        } else if (POS_THREE_ADD_FRIEND == action){
            clickListener.onSeatClick(userProfile,fromChatRoom);
        } else if (POS_THREE_INVITE_MIKE ==  action){  // 邀请上麦
            clickListener.onBroadcastClick(userProfile);
        } else if (POS_THREE_INVITE_GROUP == action){  // 邀请加入家族或小组
            clickListener.onGroupInvite(userProfile,familyGroupType,targetGroupId);
        } else if (POS_MORE == action){
            clickListener.onAtClick(fromChatRoom);
            new UserCardMoreDialog(context).show(targetAccid,userProfile);
        } else if (POS_DOWN_MIKE == action){
            clickListener.onAtClick(fromChatRoom);
            if (LiveRoomManager.getInstance().isKtvRoom(targetAccid)){
                ChatRoomApi.querySongCount(targetAccid,new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer integer) {
                        if (integer > 0){
                            BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(getContext());
                            String tag = "下麦将清空所有已点的歌曲，确定下麦？";
                            bottomMenuDialog.setMessage(tag);
                            bottomMenuDialog.setOnConfirmListener(new BottomMenuDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog) {
                                    ChatRoomApi.downMic(targetAccid,null);
                                    if (null != dialog){
                                        dialog.dismiss();
                                    }
                                }
                            });
                            bottomMenuDialog.show();
                        } else {
                            ChatRoomApi.downMic(targetAccid,null);
                        }
                    }
                });
            } else {
                ChatRoomApi.downMic(targetAccid,null);
            }
        } else if (POS_KICK_DOWN_MIKE == action){
            clickListener.onAtClick(fromChatRoom);
            ChatRoomApi.kickOffMic(targetAccid,accid,null);
        } else if (POS_SWITCH_SPEAK == action){
            Seat seat = LiveRoomManager.getInstance().getSeat(targetAccid,UserSession.getAccid());
            if (null != seat){
                ChatRoomApi.switchSpeak(targetAccid,seat.getId(),seat.isCloseSpeak(),new ResultCallback3<Boolean>() {
                    @Override
                    public void onResult(Boolean success) {
                        if (success){
                            if (seat.isCloseSpeak()){
                                twoButton.setText("");
                            } else {
                                twoButton.setText("");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Action codes are plain ints compared with ==. Each button's current code is stored in
     * twoAction, threeAction or fourAction, and several codes are reused across positions
     * regardless of their names.
     */
    private static final int POS_1 = 1; // @ 对方
    private static final int POS_TWO_MATERIAL = 2; // 查看资料
    private static final int POS_THREE_SENDMSG = 3; // private chat
    private static final int POS_TWO_GIFT = 4; // gift
    private static final int POS_THREE_ADD_FRIEND = 5; // 送礼加好友
    private static final int POS_THREE_INVITE_MIKE = 6; //邀请上麦
    private static final int POS_THREE_INVITE_GROUP = 7; //家族or小组邀请入组
    private static final int POS_MORE = 8; // 更多
    private static final int POS_DOWN_MIKE = 9; // 自己下麦
    private static final int POS_KICK_DOWN_MIKE = 10; // 让对方下麦
    private static final int POS_SWITCH_SPEAK = 11; // 开关麦

    /**
     * 0 is outside the range of every POS_ code, so setClickItem and trackAction ignore it.
     */
    private static final int NONE_ACTION = 0;

    /**
     * The value of familyGroupType that is sent to onGroupInvite and checked by trackAction.
     */
    private static final String FAMILY_GROUP_TYPE_FAMILY = "1";
    private static final String FAMILY_GROUP_TYPE_SMALL_GROUP = "2";

    /**
     * Avatar and info-row taps go straight to the profile action without click tracking.
     * Bottom-button taps run the stored action and then record a click for it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hfv_avatar:
            case R.id.ll_user_info:
                setClickItem(POS_TWO_MATERIAL);
                break;
            case R.id.tv_at:
                setClickItem(POS_1);
                trackAction(false,POS_1);
                break;
            case R.id.tv_two:
                setClickItem(twoAction);
                trackAction(false,twoAction);
                break;
            case R.id.tv_three:
                setClickItem(threeAction);
                trackAction(false,threeAction);
                break;
            case R.id.tv_four:
                setClickItem(fourAction);
                trackAction(false,fourAction);
                break;
            case R.id.iv_user_card_more:
                setClickItem(POS_MORE);
                break;
            // Copies the invite code and logs a confirmation message only when the copy reports
            // success. An empty code is ignored.
            case R.id.tv_user_id:
                if(!StringUtils.isEmpty(inviteCode)){
                    boolean done = ClipboardUtils.copy(context,inviteCode);
                    if (done) {
                        LogUtil.logMessageById(R.string.person_id_copied);
                    }
                }
                break;
            // The target's CP space URL is used when the profile has a space. Otherwise the
            // viewer's own URL is used if the viewer has a space, or, for a viewer with sex "1",
            // whenever the viewer has any CP space object. The jump URL is a format string filled
            // with the chosen accid.
            case R.id.rl_cp_space:{
                String cpSpaceUrl = "";
                if (userProfile.getCpSpace() != null && userProfile.getCpSpace().getSpace() != null){
                    cpSpaceUrl = String.format(userProfile.getCpSpace().getJumpUrl(),userProfile.getAccid());
                } else {
                    AccountInfo accountInfo = AccountManager.getInstance(context).getAccountInfo();
                    if (accountInfo != null && accountInfo.getCpSpace() != null && accountInfo.getCpSpace().getSpace() != null) {
                        cpSpaceUrl = String.format(accountInfo.getCpSpace().getJumpUrl(), accountInfo.getAccid());
                    } else if ("1".equals(AccountManager.getInstance(context).getSex())) {
                        if (accountInfo != null && accountInfo.getCpSpace() != null) {
                            cpSpaceUrl = String.format(accountInfo.getCpSpace().getJumpUrl(), accountInfo.getAccid());
                        }
                    }
                }
                if(!TextUtils.isEmpty(cpSpaceUrl)){
                    // The dialog needs the card's context to be an Activity, or the cast throws.
                    // It opens at full screen height only when a URL was resolved.
                    new NativeH5Dialog((Activity)context,ScreenUtils.getScreenHeight(context),1,true).loadUrl(cpSpaceUrl);
                }
                break;
            }
            default:
                break;
        }
    }

}
