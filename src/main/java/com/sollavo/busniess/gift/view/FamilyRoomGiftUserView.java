/*
 * Builds the user card shown in a family room gift popup and routes its taps to chat, profile,
 * friend and CP pages. init inflates the layout and makes this view the click listener for the
 * avatars, the more button, the three bottom actions, the CP upgrade icon and the CP space badge.
 * bind stores the profile and the group and source ids, fills the header and bottom bar, and logs
 * exposures. It then hands off to refreshCpInfo for the CP tag, the third button, the wealth icon
 * and the CP space badge. onClick reads the fields bind wrote, so a view must be bound before it
 * is tapped.
 */
package com.sollavo.busniess.gift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavo.business.app.account.bean.WealthLevelModel;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.family.helper.FamilyMemberOps;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.busniess.mine.view.widget.HeadFrameView;
import com.sollavo.busniess.mine.view.widget.LiveSexAgeView;
import com.sollavo.busniess.nativeh5.launcher.H5Launcher;
import com.xyz.wowokaihei.R;

import com.garvavan.WoWoActUserDetail;
import com.sollavo.busniess.family.view.FindTaView2;
import com.sollavo.common.utils.ChatLauncher;

import elvemex.AccountManager;
import elvemex.ActivityLauncher;
import elvemex.ActivityLogger2;
import elvemex.ConfigManager;
import elvemex.Consumer;
import elvemex.CpTypes;
import elvemex.DensityUtils;
import elvemex.JumpExecutor;
import elvemex.LoginAccount;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.UrlConfig;
import elvemex.AppParams;

/**
 * Card view that is its own click listener; each tap is dispatched by view id in onClick.
 */
public class FamilyRoomGiftUserView extends RelativeLayout implements View.OnClickListener{

    private Context context;
    private HeadFrameView avatarView;
    private HeadFrameView cpAvatar;
    private ImageView cpMiddleIcon;
    private ImageView moreButton;
    private TextView nickNameView;
    private LiveSexAgeView sexAgeView;
    /**
     * Receiver for dismiss, @ and add-friend actions; when null, setClickItem does nothing and the
     * third button skips its dismiss and add-friend calls.
     */
    private ItemActionCallback clickCallback;
    private TextView cpTagText;
    private LinearLayout bottomBar;
    private TextView firstActionText;
    private View  firstDivider;
    private TextView secondActionText;
    private TextView thirdActionText;
    private View secondDivider;



    /**
     * Profile from the last bind; the CP button branch in onClick checks it for null before
     * reading CP and button data.
     */
    private UserProfileBean  userProfile;
    /** 来源类型 */
    private String sourceType;



    /** 小组id */
    private String groupId;

    /**性别互搜标志view*/
    private FindTaView2 seekTaView;
    /**
     * Copied from the profile in bind so click handlers can build chat, detail and H5 parameters
     * without reading the bean again.
     */
    private String inviteCode;
    private String accid;
    private String nickName;
    /**
     * True when the app's current accid equals the bound profile's accid; such cards get no bottom
     * action bar.
     */
    private boolean isSelf;
    private String familyGroupId;

    //财富等级
    private ImageView wealthLevelIcon;
    private View giftLineView;
    //升级cp
    private ImageView cpUpgradeIcon;
    private RelativeLayout cpSpaceLayout;

    //cp伴侣accid
    private String cpPartnerAccid;
    private ImageView cpSpaceLeftIcon;
    private ImageView cpSpaceRightIcon;
    private TextView cpSpaceLevelText;

    /**
     * Each constructor runs init, so the child views exist before any bind call.
     */
    public FamilyRoomGiftUserView(Context context) {
        super(context);
        init(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FamilyRoomGiftUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    /**
     * Inflates the layout into this view, looks up every child, and registers this as the click
     * listener; bind and onClick both depend on these references being set.
     */
    private void init(Context context) {
        this.context=context;
        // Passing this as root attaches the inflated layout directly under this RelativeLayout.
        inflate(context, R.layout.family_room_gift_user_view,this);
        avatarView =  findViewById(R.id.iv_avatar);
        cpAvatar = findViewById(R.id.iv_avatar_cp);
        cpMiddleIcon = findViewById(R.id.iv_cp_middle);
        moreButton = findViewById(R.id.iv_user_card_more);
        seekTaView = findViewById(R.id.ll_seek_ta);
        nickNameView = findViewById(R.id.tv_nick_name);
        sexAgeView = findViewById(R.id.tv_sex_age);
        cpTagText = findViewById(R.id.tv_cp_tag);

        bottomBar = findViewById(R.id.ll_bottom_bar);
        firstActionText = (TextView) findViewById(R.id.tv_at);
        firstDivider = findViewById(R.id.view_one);
        secondActionText = (TextView) findViewById(R.id.tv_two);
        secondDivider = findViewById(R.id.view_two);
        thirdActionText = (TextView) findViewById(R.id.tv_three);

        giftLineView =  findViewById(R.id.view_gift_line);
        cpUpgradeIcon =  findViewById(R.id.iv_cp_upgrade);
        wealthLevelIcon = findViewById(R.id.iv_wealth_level);
        cpSpaceLayout = findViewById(R.id.rl_cp_space);
        cpSpaceLeftIcon = findViewById(R.id.iv_cp_space_left);
        cpSpaceRightIcon = findViewById(R.id.iv_cp_space_right);
        cpSpaceLevelText = findViewById(R.id.tv_cp_space_level);



        // The seek view is not registered here; bind gives it its own callback instead.
        avatarView.setOnClickListener(this);
        cpAvatar.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        firstActionText.setOnClickListener(this);
        secondActionText.setOnClickListener(this);
        thirdActionText.setOnClickListener(this);

        cpUpgradeIcon.setOnClickListener(this);
        cpSpaceLayout.setOnClickListener(this);

    }

    /**
     * Fills the card for one user and records the ids that onClick later puts into H5 query
     * strings. The callback is stored first, so handlers wired during this call already see it.
     */
    public void bind(String familyGroupId,String groupId,String sourceType,  UserProfileBean userProfileBean, ItemActionCallback callback  ){
        this.clickCallback =callback;
        userProfile =userProfileBean;
        this.sourceType=sourceType;
        this.groupId =groupId;
        this.familyGroupId =familyGroupId;

        inviteCode = userProfileBean.getInviteCode();
        accid = userProfileBean.getAccid();
        nickName = userProfileBean.getNickName();
        // TextUtils.equals treats two nulls as equal, so a profile with no accid matches a null
        // app accid.
        isSelf = TextUtils.equals(AppParams.getAccid(), userProfileBean.getAccid());
        avatarView.setHeadFrameAvatar(userProfileBean.getHeadImage(),userProfileBean.getPropHeadFrame(),100, DensityUtils.dpToPx(2.0F), Color.parseColor("#FFFFFF"));
        nickNameView.setText(userProfileBean.getNickName());
        String  sex=userProfileBean.getSex();

        sexAgeView.setAgeAndSex(userProfileBean.getAge(), sex);
        //性别互搜标志 当前自己的性别
        String selfSex= AccountManager.getInstance(context).getSex();
        String uid = userProfileBean.getHeadImage();
        if("1".equals(sourceType)){
            seekTaView.bindTarget(accid, nickName);
        }else if("2".equals(sourceType)){
            seekTaView.bindTarget(accid, nickName);
        }else{
            seekTaView.bindTarget(accid, nickName);
        }
        //设置互搜点击事件
        seekTaView.setSimpleCallback(new Consumer<String>() {
            @Override
            public void accept(String jumpUrl) {
                setClickItem(0);
            }
        });
        // On one's own card the bar is hidden and no exposure is logged.
        if (isSelf) {
            bottomBar.setVisibility(View.GONE);
        } else {
            //个人名片中表型外露埋点
            reportAndSetButton(true,1);
            bottomBar.setVisibility(View.VISIBLE);
            //自己与对方性别同为"1"时隐藏第二个按钮
            if (TextUtils.equals("1",selfSex)&&TextUtils.equals(selfSex,sex)){
                firstDivider.setVisibility(GONE);
                secondActionText.setVisibility(View.GONE);
            }else {
                firstDivider.setVisibility(VISIBLE);
                secondActionText.setVisibility(View.VISIBLE);
                reportAndSetButton(true,3);
            }
        }

        //刷新cp动态模块的内容
         refreshCpInfo(userProfileBean);
    }
    /**
     * Decides the third action and fills the CP, wealth level and CP space areas from the profile.
     * Every CP view is hidden first so a rebound card never keeps the previous user's tag, partner
     * avatar or third button.
     */
    private void refreshCpInfo(UserProfileBean userProfileBean) {
        cpTagText.setVisibility(GONE);
        cpAvatar.setVisibility(GONE);
        cpMiddleIcon.setVisibility(GONE);
        cpUpgradeIcon.setVisibility(GONE);
        secondDivider.setVisibility(GONE);
        thirdActionText.setVisibility(GONE);

        /**
         * buttonType 1加好友 2组cp
         */
        if (userProfileBean.getButtonType() == 1) {
            if(TextUtils.equals("2",sourceType)){
                ActivityLogger2.logShow("100000347");
            }else {
                ActivityLogger2.logShow("100000350");
            }
            thirdActionText.setText("加好友");
            secondDivider.setVisibility(VISIBLE);
            thirdActionText.setVisibility(VISIBLE);
        } else if (userProfileBean.getButtonType() == 2) {
            if(TextUtils.equals("2",sourceType)){
                ActivityLogger2.logShow("100000349");
            }else {
                ActivityLogger2.logShow("100000352");
            }
            thirdActionText.setText("组CP");
            secondDivider.setVisibility(VISIBLE);
            thirdActionText.setVisibility(VISIBLE);
        }


        // This runs after the button-type check, so a non-empty CP jump URL wins. With button type
        // 2 and a jump URL, the label becomes the upgrade text, and onClick opens that URL instead
        // of the form-CP page.
        UserProfileBean.CPInfo cpInfo = userProfileBean.getCpInfo();
        if (cpInfo != null) {
            if (!TextUtils.isEmpty(cpInfo.getJumpUrl())) {
                if(TextUtils.equals("2",sourceType)){
                    ActivityLogger2.logShow("100000342");
                }else {
                    ActivityLogger2.logShow("100000341");
                }
                thirdActionText.setText("升级CP");
                secondDivider.setVisibility(VISIBLE);
                thirdActionText.setVisibility(VISIBLE);
            }

            UserProfileBean.CPStatusInfo cp = cpInfo.getCp();
            if (cp != null) {
                //cpInfo的状态
                String cpStatus = cp.getStatus();
                //cp类型
                int cpType =StringHelper.parseIntOrZero( cp.getCpType());
                //己方cp信息
                UserProfileBean.CPUserInfo selfCpInfo = cpInfo.getSelf();
                //对方cpinfo
                UserProfileBean.CPUserInfo otherCpInfo = cpInfo.getOther();

                // 有对方的CP信息，cp文案最后展示
                if (TextUtils.equals("4",cpStatus) && selfCpInfo != null && otherCpInfo != null) {
                    String cpNickName = otherCpInfo.getNickName();
                    String cpIcon = otherCpInfo.getHeadImage();

                    cpPartnerAccid=otherCpInfo.getAccid();

                    //类型文案展示
                    String typeText = CpTypes.getDescription(cpType);
                    if (!TextUtils.isEmpty(cpNickName)) {
                        // Types 2 to 5 each have their own tag drawable; 0, 1 and anything else
                        // use cp_tag1.
                        if (2 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.cp_tag2);
                        } else if (3 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.cp_tag3);
                        } else if (4 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.cp_tag4);
                        } else if (5 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.cp_tag5);
                        } else {
                            //默认
                            cpTagText.setBackgroundResource(R.drawable.cp_tag1);
                        }
                        // Names longer than four characters are cut. For example, a six-character
                        // name "abcdef" becomes "abcd..." and the tag reads "abcd...的" plus the
                        // type description.
                        cpNickName=cpNickName.length()>4?cpNickName.substring(0,4)+"...":cpNickName;
                        String cpnickname=cpNickName+"的"+typeText;
                        cpTagText.setText(cpnickname);
                        cpTagText.setVisibility(VISIBLE);
                    }
                    // The partner avatar and the middle icon appear together, and only when the
                    // partner has a head image.
                    if (!TextUtils.isEmpty(cpIcon)) {
                        cpAvatar.setHeadFrameAvatar(cpIcon,otherCpInfo.getPropHeadFrame(),60,DensityUtils.dpToPx(2.0F),Color.parseColor("#FFFFFF"));
                        cpAvatar.setVisibility(VISIBLE);
                        cpMiddleIcon.setVisibility(VISIBLE);
                    }
                }
            }
        }

        //财富等级
        WealthLevelModel wealthLevelModel = userProfileBean.getWealthLevelModel();
        // The wealth icon is hidden when the model or its icon URL is missing.
        if (wealthLevelModel == null || TextUtils.isEmpty(wealthLevelModel.getIcon())) {
            wealthLevelIcon.setVisibility(GONE);
        } else {
            wealthLevelIcon.setVisibility(VISIBLE);
            ImageLoader.loadDefault(wealthLevelIcon.getContext(),wealthLevelIcon,wealthLevelModel.getIcon());
        }

        //cp空间等级
        boolean isOpenCpSpace = ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false);
        if (!isOpenCpSpace ) {
            cpSpaceLayout.setVisibility(GONE);
        } else {
            cpSpaceLayout.setVisibility(VISIBLE);
            // With a CP space the badge shows both avatars and the level. A level of 3 renders
            // "Lv.3"; if exp is null the text is just "Lv.".
            if(userProfileBean.getCpSpace() != null&&userProfileBean.getCpSpace().getSpace() != null){
                cpSpaceLeftIcon.setVisibility(VISIBLE);
                cpSpaceRightIcon.setVisibility(VISIBLE);
                cpSpaceLayout.setBackgroundResource(R.drawable.cp_space_bg);
                String spaceText = "Lv.";
                if (userProfileBean.getCpSpace().getSpace().getExp() != null){
                    spaceText +=userProfileBean.getCpSpace().getSpace().getExp().getLv();
                }
                cpSpaceLevelText.setText(spaceText+"");

                // The left circle shows the self CP head image and the right shows the other's.
                // Each is loaded only when its CP entry exists, so a missing entry keeps whatever
                // image the view had.
                if(userProfileBean.getCpInfo() != null&&userProfileBean.getCpInfo().getSelf() != null){
                    ImageLoader.loadCircle(context, cpSpaceLeftIcon,
                            userProfileBean.getCpInfo().getSelf().getHeadImage(),
                            DensityUtils.dpToPx (1), ResourceUtils.getColor2(com.svglibrary.R.color.white));
                }
                if(userProfileBean.getCpInfo() != null&&userProfileBean.getCpInfo().getOther() != null){
                    ImageLoader.loadCircle(context, cpSpaceRightIcon,
                            userProfileBean.getCpInfo().getOther().getHeadImage(),
                            DensityUtils.dpToPx(1), ResourceUtils.getColor2(com.svglibrary.R.color.white));
                }
            }else{
                cpSpaceLeftIcon.setVisibility(GONE);
                cpSpaceRightIcon.setVisibility(GONE);
                cpSpaceLevelText.setText("未解锁");
                cpSpaceLayout.setBackgroundResource(R.drawable.cp_space_lock_gray_bg);
            }
        }
    }


    /**
     *
     * @param isExposure  true 曝光 false 点击
     * @param control  按钮序号 1、2、3
     */

    private void reportAndSetButton(boolean isExposure,int control) {
        String id="";
        if(TextUtils.equals("2",sourceType)){
             if(1==control){
                 id="100000125";
             }else if(2==control){
                 id="100000127";
             }else if(3==control){
                 id="100000129";
             }
             if(!TextUtils.isEmpty(id)){
                 if (isExposure){
                     ActivityLogger2.logShow(id);
                 }else{
                     ActivityLogger2.logClick(id);
                 }
             }

        }else {
            if(1==control){
                id="100000101";
            }else if(2==control){
                id="100000103";
            }else if(3==control){
                id="100000105";
            }
            if(!TextUtils.isEmpty(id)){
                if (isExposure){
                    ActivityLogger2.logShow(id);
                }else{
                    ActivityLogger2.logClick(id);
                }
            }
        }
    }


    /**
     * Opens the user detail page for the given accid under the key "tagaccid"; a null or empty
     * accid does nothing.
     */
    private void openUserDetail(String strAccId) {
        if(!StringHelper.isEmptyOrNull(strAccId)) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", strAccId);
            ActivityLauncher.launch(context, WoWoActUserDetail.class, bundle);
        }


    }

    //动作点击（查找点击事件的具体来源）
    private void setClickItem(int control) {
        if(clickCallback!=null){
            //关闭用户浮层
            clickCallback.onDismiss();
            //解析点击item
            if (1==control){
                clickCallback.onAtClick(userProfile);
            }else if(2==control){
                openUserDetail(accid);
            }else if(3==control){
                if(!StringHelper.isEmptyOrNull(accid)){
                    //打开私聊
                    ChatLauncher.openSingleChat(context, inviteCode, accid, nickName);
                }
            }else if(4==control){
                FamilyMemberOps ops =new FamilyMemberOps(context);
                ops.showMoreActions(accid,sourceType);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                setClickItem(2);
                break;
            case R.id.iv_avatar_cp:
                openUserDetail(cpPartnerAccid);
                break;
            case R.id.tv_at:
                // The click event is logged after the action runs; the second button logs as
                // control 3 to match its exposure id.
                setClickItem(1);
                reportAndSetButton(false,1);
                break;
            case R.id.tv_two:
                setClickItem(3);
                reportAndSetButton(false,3);
                break;
            case R.id.iv_cp_upgrade:
            // The upgrade icon shares the third button's handling.
            case R.id.tv_three:
                if (userProfile != null) {
                    if(clickCallback!=null){
                        clickCallback.onDismiss();
                    }
                    String jumpUrl = "";
                    if (userProfile.getCpInfo() != null) {
                        jumpUrl = userProfile.getCpInfo().getJumpUrl();
                    }
                    // With a jump URL the page opens through appendQuery. Source "2" sends
                    // joinSource=4 with the real familyGroupId and groupId as smallGroupId; other
                    // sources send joinSource=3 with groupId in the familyGroupId slot.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if(TextUtils.equals("2",sourceType)){
                            ActivityLogger2.logClick("100000342");
                        }else {
                            ActivityLogger2.logClick("100000341");
                        }
                        if(TextUtils.equals("2",sourceType)){
                            H5Launcher.open(this.context, StringHelper.appendQuery(jumpUrl, "toAccid=" + accid + "&joinSource=4&familyGroupId=" + familyGroupId +"&smallGroupId=" +groupId+"&groupId=" +groupId));
                        }else {
                            H5Launcher.open(this.context, StringHelper.appendQuery(jumpUrl, "toAccid=" + accid + "&joinSource=3&familyGroupId=" + groupId+"&groupId=" +groupId));

                        }
                        // Leaving here means a card with a CP jump URL never reaches the
                        // add-friend or form-CP branches.
                        break;
                    }

                    // buttonType 1加好友 2组cp
                    if (userProfile.getButtonType() == 1) {
                        if(TextUtils.equals("2",sourceType)){
                            ActivityLogger2.logClick("100000347");
                        }else {
                            ActivityLogger2.logClick("100000350");
                        }
                        // 操作：加好友
                        if (clickCallback != null) {
                            clickCallback.onAddFriend(userProfile.getAccid(), userProfile.getHeadImage(), familyGroupId);
                        }
                    } else if (userProfile.getButtonType() == 2) {
                        if(TextUtils.equals("2",sourceType)){
                            ActivityLogger2.logClick("100000349");
                        }else {
                            ActivityLogger2.logClick("100000352");
                        }
                        // 跳转：组cp,添加toAccid与joinSource字段
                        if(TextUtils.equals("2",sourceType)){
                            // Parameters are appended to h5CpUrl with a leading "&" by plain
                            // concatenation rather than through appendQuery.
                            H5Launcher.open(getContext(), UrlConfig.h5CpUrl + "&toAccid=" + accid + "&joinSource=4&familyGroupId=" + familyGroupId +"&smallGroupId=" +groupId+"&groupId=" +groupId);

                        }else {
                            H5Launcher.open(getContext(), UrlConfig.h5CpUrl + "&toAccid=" + accid + "&joinSource=3&familyGroupId=" + groupId+"&groupId=" +groupId);

                        }
                    }
                }
                break;
            case R.id.iv_user_card_more:
                setClickItem(4);
                break;

            // Picks the CP space URL in order. It uses the viewed user's own space first, then the
            // viewer's space. Failing both, it uses the viewer's URL if the viewer's sex is "1"
            // and the account has any CP space record. Each URL template is formatted with the
            // matching accid.
            case R.id.rl_cp_space:
                String formatUrl="";
                //对方有cp空间
                if(userProfile.getCpSpace() != null&&userProfile.getCpSpace().getSpace() != null){
                    formatUrl=String.format(userProfile.getCpSpace().getJumpUrl(),userProfile.getAccid());
                }else{
                  LoginAccount myAccount=  AccountManager.getInstance(context).getUserInfo();
                    //自己有cp空间
                    if(myAccount != null && myAccount.getCpSpace() != null && myAccount.getCpSpace().getSpace() != null ){
                        formatUrl=String.format(myAccount.getCpSpace().getJumpUrl(),myAccount.getAccid());
                    }else if(  "1".equals(AccountManager.getInstance(context).getSex())
                              && myAccount != null && myAccount.getCpSpace() != null){
                        formatUrl=String.format(myAccount.getCpSpace().getJumpUrl(),myAccount.getAccid());
                    }

                }
                // When no rule produced a URL, the tap does nothing.
                if(!TextUtils.isEmpty(formatUrl)){
                    int width = ScreenUtils.getScreenWidth(context);
                    // The cast requires the view's context to be an Activity; the screen width is
                    // passed to the executor with the URL.
                    new JumpExecutor((Activity)context,
                            width, 1, true)
                            .execute(formatUrl);
                }
                break;
            default:
                break;
        }
    }




    /**
     * Actions delegated to the host of the card; onDismiss is called before each action routed
     * through setClickItem and before the CP button branch.
     */
    public interface ItemActionCallback {
        //关闭用户信息弹窗
        void onDismiss();
        void onAtClick(UserProfileBean  userProfileBean);
        void onAddFriend(String accid, String avatar,String familyGroupId);
    }
}
