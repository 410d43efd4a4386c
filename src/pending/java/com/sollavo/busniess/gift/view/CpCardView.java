/*
 * Shows a user profile card and routes its taps. The constructor inflates the layout, finds the
 * child views and registers itself as their click listener. bind then stores the user, source and
 * group ids, fills the header, sets invite visibility and calls updateCpInfo for the CP tag,
 * partner avatar, action button, wealth icon and CP-space entry. sourceType "2" selects a second
 * set of analytics event ids and URL parameters. onClick reads the state stored by bind, passes
 * most actions to the CpCardListener through setClickItem, and opens pages through
 * AgreementNavigator, ActivityLauncher or JumpExecutor.
 */
package com.sollavo.busniess.gift.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvavan.WoWoActUserDetail;
import com.sollavo.business.image.ImageLoader;
import com.sollavo.busniess.family.view.WoWoFindTaView;
import com.sollavo.busniess.mine.view.widget.WoWoHeadFrameView;
import com.sollavo.busniess.mine.view.widget.WoWoLiveSexAgeView;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;

import elvemex.AccountManager;
import elvemex.ApiUrls;
import elvemex.ActivityLauncher;
import elvemex.ActivityLogger2;
import elvemex.AgreementNavigator;
import elvemex.AppParams;
import elvemex.ConfigManager;
import elvemex.CpTypeUtil;
import elvemex.DensityUtils;
import elvemex.JumpExecutor;
import elvemex.ResourceUtils;
import elvemex.ScreenUtils;
import elvemex.StringHelper;
import elvemex.UserActionDialog;
import elvemex.UserInfo2;
import elvemex.CpInfo;
import elvemex.UserInfo4;
import elvemex.WealthLevel;

/**
 * 用户资料卡片
 */
public class CpCardView extends RelativeLayout implements View.OnClickListener {
    private ImageView moreIcon;
    private LinearLayout selfActionLayout;
    private TextView friendButton;
    private TextView inviteText;
    private View inviteLayout;
    private TextView nicknameText;
    private WoWoLiveSexAgeView sexAgeView;
    private WoWoFindTaView findTaView;
    private WoWoHeadFrameView partnerHeadFrame;
    private WoWoHeadFrameView selfHeadFrame;
    private View cpActionContainer;
    private ImageView cpActionIcon;
    private ImageView cpPartnerFrameBadge;
    private TextView cpTagText;

    private View actionButtonLayout;
    private TextView cpActionText;
    private ImageView wealthLevelIcon;

    private ImageView cpCardStyleIcon;
    private ImageView cpPartnerBadge;
    private ImageView cpSelfAvatar;
    private TextView cpSpaceTitle;
    private ImageView cpSpaceCover;
    private TextView cpSpaceLevelText;

    private RelativeLayout cpSpaceLayout;

    private Context context;
    private CpCardListener listener;


    /**
     * This is the user passed to bind. onClick reads it again for CP-action and CP-space taps, so
     * bind must run before those taps are handled.
     */
    private UserInfo4 userInfo;

    /**
     * These values are cached from userInfo in bind, and the click paths use them rather than
     * re-reading userInfo.
     */
    private boolean isSelf;
    private String accid;
    private String nickName;
    private String inviteCode;
    /**
     * Set only when updateCpInfo finds a CP with status "4" and both partner records present. The
     * partner-avatar tap opens this account.
     */
    private String cpPartnerAccid;
    private String familyGroupId;
    private String groupId;
    private String sourceType;

    public CpCardView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.ff, this);

        selfHeadFrame = findViewById(R.id.oj);
        partnerHeadFrame = findViewById(R.id.oo);
        cpPartnerFrameBadge = findViewById(R.id.ph);
        moreIcon = findViewById(R.id.ub);
        findTaView = findViewById(R.id.xx);
        nicknameText = findViewById(R.id.ajr);
        sexAgeView = findViewById(R.id.amf);
        cpTagText = findViewById(R.id.aeu);
        selfActionLayout = findViewById(R.id.vx);
        friendButton = findViewById(R.id.adc);
        inviteLayout = findViewById(R.id.ar6);
        inviteText = findViewById(R.id.ao0);
        actionButtonLayout = findViewById(R.id.are);
        cpActionText = findViewById(R.id.anf);
        cpActionContainer = findViewById(R.id.ar0);
        cpActionIcon = findViewById(R.id.pr);
        wealthLevelIcon = findViewById(R.id.ul);
        cpSpaceLayout = findViewById(R.id.a42);
        cpSpaceCover = findViewById(R.id.pl);
        cpSelfAvatar = findViewById(R.id.pn);
        cpSpaceTitle =  findViewById(R.id.aet);
        cpPartnerBadge =  findViewById(R.id.po);
        cpSpaceLevelText =  findViewById(R.id.aes);
        cpCardStyleIcon =  findViewById(R.id.tn);

        // All eight clickable views share onClick, which tells them apart by view id.
        selfHeadFrame.setOnClickListener(this);
        partnerHeadFrame.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        friendButton.setOnClickListener(this);
        inviteText.setOnClickListener(this);
        cpActionText.setOnClickListener(this);
        cpActionIcon.setOnClickListener(this);
        cpSpaceLayout.setOnClickListener(this);
    }

    /**
     * Must be called before the card handles taps. familyGroupId and groupId are used only to
     * build CP URLs and for onAddCp, and sourceType chooses the logging ids and URL parameters.
     */
    public void bind(String familyGroupId,String groupId,String sourceType,UserInfo4 userInfo, CpCardListener listener) {
        this.listener = listener;
        this.userInfo = userInfo;
        this.sourceType = sourceType;
        this.groupId = groupId;
        this.familyGroupId = familyGroupId;

        inviteCode = userInfo.getInviteCode();
        accid = userInfo.getAccid();
        nickName = userInfo.getNickName();
        // TextUtils.equals treats two nulls as equal, so a null accid on both sides also counts as
        // self.
        isSelf = TextUtils.equals(AppParams.getCurrentAccid(), userInfo.getAccid());

        selfHeadFrame.setAvatarAndFrame(userInfo.getHeadImage(), userInfo.getPropHeadFrame(), 110,
                DensityUtils.dpToPx(2.0F), Color.parseColor("#FFFFFF"));
        nicknameText.setText(userInfo.getNickName());

        String sex = userInfo.getSex();
        sexAgeView.setSexAgeByCode(userInfo.getAge(), sex);
        String selfSex = AccountManager.getInstance(context).getSex();
        String IMIconUrl = userInfo.getHeadImage();
        // sourceType "1" and "2" pass modes 1 and 2 to findTaView, and any other value, including
        // null, passes 0.
        if ("1".equals(sourceType)){
            findTaView.show(IMIconUrl, accid, nickName,1);
        }else if ("2".equals(sourceType)){
            findTaView.show(IMIconUrl, accid, nickName,2);
        }else {
            findTaView.show(IMIconUrl, accid, nickName,0);

        }
        // Position 0 makes setClickItem call only listener.onPrepare.
        findTaView.setSimpleCallback( item -> setClickItem(0));

        // Your own card hides the friend and invite row. For anyone else, the position 1 exposure
        // is logged on every bind.
        if (isSelf) {
            selfActionLayout.setVisibility(GONE);
        } else {
            reportExposure(true,1);
            // The invite shows for friends (getFriend() == 1), or when the viewer's and the viewed
            // user's sex codes are both "0". Its position 3 exposure is logged only in that case.
            if (1 == userInfo.getFriend() || (TextUtils.equals("0",selfSex)&&(TextUtils.equals(selfSex,sex)))) {
                inviteLayout.setVisibility(VISIBLE);
                inviteText.setVisibility(VISIBLE);
                reportExposure(true, 3);
            } else {
                inviteLayout.setVisibility(GONE);
                inviteText.setVisibility(GONE);
            }
        }

        updateCpInfo(userInfo);
    }

    /**
     * Hides the CP tag, partner avatar, badge and action button first, so a rebind does not keep
     * the previous user's CP views. The button text is set in this order: button type 1, then type
     * 2, then a non-empty CP jump URL. The jump-URL label therefore overwrites either button
     * label.
     */
    private void updateCpInfo(UserInfo4 userInfo) {

        cpTagText.setVisibility(GONE);
        partnerHeadFrame.setVisibility(GONE);
        cpPartnerFrameBadge.setVisibility(GONE);
        cpActionIcon.setVisibility(GONE);

        actionButtonLayout.setVisibility(GONE);
        cpActionText.setVisibility(GONE);
        // Each branch logs a show event whose id depends on whether sourceType is "2".
        if (userInfo.getButtonType() == 1) {

            if (TextUtils.equals("2",sourceType)){
                ActivityLogger2.logShow("100000347");
            }else {
                ActivityLogger2.logShow("100000350");
            }

            cpActionText.setText("加好友");

            actionButtonLayout.setVisibility(VISIBLE);
            cpActionText.setVisibility(VISIBLE);
        } else if (userInfo.getButtonType() == 2) {

            if (TextUtils.equals("2",sourceType)){
                ActivityLogger2.logShow("100000349");
            }else {
                ActivityLogger2.logShow("100000352");
            }


            cpActionText.setText("组CP");
            actionButtonLayout.setVisibility(VISIBLE);
            cpActionText.setVisibility(VISIBLE);
        }
        CpInfo cpInfo = userInfo.getCpInfo();
        if (cpInfo != null) {
            // When a jump URL exists, onClick opens it instead of running the button-type action,
            // which matches this label.
            if (!TextUtils.isEmpty(cpInfo.getJumpUrl())) {

                if (TextUtils.equals("2",sourceType)){
                    ActivityLogger2.logShow("100000342");
                }else {
                    ActivityLogger2.logShow("100000341");
                }


                cpActionText.setText("升级CP");
                actionButtonLayout.setVisibility(VISIBLE);
                cpActionText.setVisibility(VISIBLE);
            }
            UserInfo4.CpDetail cp = cpInfo.getCp();
            if (cp != null) {
                String status = cp.getStatus();
                int cpType = StringHelper.parseIntOrZero(cp.getCpType());
                UserInfo4.CpPartner self = cpInfo.getSelf();
                UserInfo4.CpPartner other = cpInfo.getOther();
                // The partner is shown only for status "4" with both partner records present.
                // Otherwise the tag and partner avatar stay hidden from the reset above.
                if (TextUtils.equals("4", status) && self != null && other != null) {
                    String nickname = other.getNickName();
                    String headImageUrl = other.getHeadImage();
                    cpPartnerAccid = other.getAccid();
                    String cpTypeText = CpTypeUtil.getTypeName(cpType);
                    if (!TextUtils.isEmpty(nickname)) {

                        // cpType 2 to 5 each pick their own background, and any other value,
                        // including 1, uses R.drawable.mb.
                        if (2 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.mc);
                        } else if (3 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.md);
                        } else if (4 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.me);
                        } else if (5 == cpType) {
                            cpTagText.setBackgroundResource(R.drawable.mf);
                        } else {
                            cpTagText.setBackgroundResource(R.drawable.mb);
                        }


                        // Nicknames longer than four characters are cut. With type name T,
                        // "Alexander" gives "Alex...的T", while "Anna" stays whole.
                        String cpText = (nickname.length() > 4 ? nickname.substring(0, 4) + "..." : nickname) + "的" + cpTypeText;
                        cpTagText.setText(cpText);
                        cpTagText.setVisibility(VISIBLE);
                    }
                    // The partner avatar and its badge are shown together, and only when a head
                    // image URL exists. This does not depend on the tag.
                    if (!TextUtils.isEmpty(headImageUrl)) {
                        partnerHeadFrame.setAvatarAndFrame(headImageUrl, other.getPropHeadFrame(), 66,
                                DensityUtils.dpToPx(2.0F), Color.parseColor("#FFFFFF"));
                        partnerHeadFrame.setVisibility(VISIBLE);
                        cpPartnerFrameBadge.setVisibility(VISIBLE);
                    }
                }
            }
        }

        WealthLevel wealthLevel = userInfo.getWealthLevelModel();
        // A null model or empty icon URL hides the icon, so a previous user's icon does not
        // linger.
        if (wealthLevel != null && !TextUtils.isEmpty(wealthLevel.getIcon())) {
            wealthLevelIcon.setVisibility(VISIBLE);
            ImageLoader.loadImage(wealthLevelIcon.getContext(), wealthLevelIcon, wealthLevel.getIcon());
        } else {
            wealthLevelIcon.setVisibility(GONE);
        }

        // CP空间入口
        if (ConfigManager.getInstance().getBoolean("polling_cp_space_switch", false)){
            // Reached only when the config flag polling_cp_space_switch is true, and the flag
            // defaults to false. Otherwise the whole entry is hidden further down.
            cpSpaceLayout.setVisibility(VISIBLE);
            // The unlocked look needs a space object and a status other than "2". When called from
            // bind, this.userInfo is the same object as the parameter.
            if (userInfo.getCpSpace() != null && userInfo.getCpSpace().getSpace() != null && !"2".equals(this.userInfo.getCpSpace().getStatus())) {
                cpSelfAvatar.setVisibility(VISIBLE);
                cpPartnerBadge.setVisibility(VISIBLE);
                if (!TextUtils.isEmpty(userInfo.getCpSpace().getSpace().getHouse().getEntrance_image())) {
                    ImageLoader.loadImage(context, cpSpaceCover, userInfo.getCpSpace().getSpace().getHouse().getEntrance_image());
                } else {
                    cpSpaceCover.setImageResource(R.drawable.m9);
                }

                // Falls back to a bare "Lv." when there is no exp. With lv 3 the label reads
                // "Lv.3".
                String levelText = "Lv.";
                if (userInfo.getCpSpace().getSpace().getExp() != null) {
                    levelText = "Lv." + userInfo.getCpSpace().getSpace().getExp().getLv();
                }
                cpSpaceLevelText.setText(levelText + "");
                // The avatars come from cpInfo, not cpSpace, so each loads only when cpInfo
                // carries the matching partner record.
                if (userInfo.getCpInfo() != null &&  userInfo.getCpInfo().getSelf() != null) {
                    ImageLoader.loadImageRounded(context, cpSelfAvatar, userInfo.getCpInfo().getSelf().getHeadImage(), DensityUtils.dpToPxInt(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                }
                if (userInfo.getCpInfo() != null && userInfo.getCpInfo().getOther() != null) {
                    ImageLoader.loadImageRounded(context, cpPartnerBadge, userInfo.getCpInfo().getOther().getHeadImage(), DensityUtils.dpToPxInt(1), ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                }
                if (userInfo.getPropCard()!= null && !TextUtils.isEmpty(userInfo.getPropCard().getStaticStyle())) {
                    cpCardStyleIcon.setVisibility(VISIBLE);
                    ImageLoader.loadImage(context, cpCardStyleIcon, userInfo.getPropCard().getStaticStyle());
                } else {
                    cpCardStyleIcon.setVisibility(GONE);
                }
                cpSpaceTitle.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.white));
            } else {
                // The locked look uses grey text, no avatars, no style icon and a placeholder
                // cover. Status "2" shows the expired label and anything else shows the
                // not-unlocked label.
                cpSelfAvatar.setVisibility(GONE);
                cpPartnerBadge.setVisibility(GONE);
                cpCardStyleIcon.setVisibility(GONE);
                cpSpaceTitle.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));
                cpSpaceLevelText.setTextColor(ResourceUtils.getColor2(im.zego.lyricview.R.color.color_999999));
                if (this.userInfo.getCpSpace() != null && "2".equals(this.userInfo.getCpSpace().getStatus())) {
                    cpSpaceLevelText.setText("已过期");
                } else {
                    cpSpaceLevelText.setText("未解锁");
                }
                cpSpaceCover.setImageResource(R.drawable.ma);
            }
        }else {
            cpSpaceLayout.setVisibility(GONE);
        }


    }

    /**
     * Maps positions 1 to 3 to an event id, with a separate id set when sourceType is "2". Any
     * other position leaves the id empty and logs nothing. isExposure true logs a show and false
     * logs a close for the same id.
     */
    private void reportExposure(boolean isExposure,int position) {
        String shortUrl = "";
        if (TextUtils.equals("2",sourceType)){
            if (1 == position){
                shortUrl ="100000125";
            }else if (2 == position){
                shortUrl ="100000127";
            }else if (3 == position){
                shortUrl ="100000129";
            }
        }else {
            if (1 == position){
                shortUrl ="100000101";
            }else if (2 == position){
                shortUrl ="100000103";
            }else if (3 == position){
                shortUrl ="100000105";
            }
        }

        if (!TextUtils.isEmpty(shortUrl)){
            if (isExposure){
                ActivityLogger2.logShow(shortUrl);
            }else {
                ActivityLogger2.logClose(shortUrl);
            }
        }

    }

    /**
     * Opens the detail screen with the account under the key "tagaccid". Ids that isEmptyOrNull
     * rejects are ignored.
     */
    private void openUserDetail(String accid) {
        if (!StringHelper.isEmptyOrNull(accid)) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", accid);
            ActivityLauncher.launch(context, WoWoActUserDetail.class, bundle);
        }
    }

    /**
     * Does nothing without a listener. Otherwise onPrepare runs before every action: position 1 is
     * the invite callback, 2 the user detail screen, 3 a single chat when accid is set, and 4 the
     * user action dialog. Position 0, or any other value, stops after onPrepare.
     */
    private void setClickItem(int position) {
        if (listener != null) {
            listener.onPrepare();
            if (1 == position) {
                listener.onInvite(userInfo);
            } else if (2 == position) {
                openUserDetail(accid);
            } else if (3 == position) {
                if (!StringHelper.isEmptyOrNull(accid)) {
                    ChatLauncher.openSingleChat(context, inviteCode, accid, nickName);
                }
            } else if (4 == position) {
                new UserActionDialog(context).showFor(accid,sourceType);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The partner-avatar tap bypasses setClickItem, so it opens the detail screen even when no
        // listener is set.
        int id = view.getId();
        if (id == R.id.oj) {
            // 用户头像
            setClickItem(2);
        } else if (id == R.id.oo) {
            // CP对象头像
            openUserDetail(cpPartnerAccid);
        } else if (id == R.id.adc) {
            setClickItem(1);
            // The friend button runs the invite callback and then logs the position 1 close event.
            reportExposure(false,1);
        } else if (id == R.id.ao0) {
            setClickItem(3);
            // The invite text opens a chat through position 3 and then logs that position's close
            // event.
            reportExposure(false,3);
        } else if (id == R.id.pr || id == R.id.anf) {
            // CP 功能（未组队|已组队）

            if (userInfo != null) {
                // onPrepare is called here directly because this branch bypasses setClickItem.
                // Before bind, userInfo is null and the tap does nothing.
                if (listener != null) {
                    listener.onPrepare();
                }
                String url = "";

                if (userInfo.getCpInfo() != null) {
                    url = userInfo.getCpInfo().getJumpUrl();
                }

                // A CP jump URL takes precedence over the button type, matching the label chosen
                // in updateCpInfo.
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.equals("2",sourceType)){
                        ActivityLogger2.logClose("100000342");
                    }else {
                        ActivityLogger2.logClose("100000341");
                    }

                    // With accid "a", familyGroupId "f" and groupId "g", this appends
                    // "toAccid=a&joinSource=4&familyGroupId=f&smallGroupId=g&groupId=g". The
                    // smallGroupId part reads the field, because the local groupId is declared on
                    // the following line.
                    if (TextUtils.equals("2",sourceType)){
                        String toAccid = "toAccid="+accid;
                        String familyGroupId = "&joinSource=4"+"&familyGroupId="+this.familyGroupId;
                        String smallGroupId = "&smallGroupId="+groupId;
                        String groupId =  "&groupId="+this.groupId;
                        String appendQuery = toAccid+familyGroupId+smallGroupId+groupId;
                        AgreementNavigator.open(context, StringHelper.appendQuery(url, appendQuery));

                    }else {
                        // Here familyGroupId takes the group id: with accid "a" and groupId "g",
                        // the query is "toAccid=a&joinSource=3&familyGroupId=g&groupId=g". The
                        // locals shadow the fields, which is why this.groupId is used.
                        String toAccid = "toAccid="+accid;
                        String familyGroupId = "&joinSource=3"+"&familyGroupId="+groupId;
                        String groupId =  "&groupId="+this.groupId;
                        String appendQuery = toAccid+familyGroupId+groupId;
                        AgreementNavigator.open(context, StringHelper.appendQuery(url, appendQuery));
                    }

                } else {

                    // Without a jump URL, button type 1 hands off to onAddCp and type 2 opens the
                    // CP page. Any other type does nothing beyond onPrepare.
                    if (userInfo.getButtonType() == 1) {

                        if (TextUtils.equals("2",sourceType)){
                            ActivityLogger2.logClose("100000347");
                        }else {
                            ActivityLogger2.logClose("100000350");
                        }

                        if (listener != null) {
                            listener.onAddCp(userInfo.getAccid(), userInfo.getHeadImage(),this.familyGroupId);
                        }
                    }else if (userInfo.getButtonType() == 2) {
                        if (TextUtils.equals("2",sourceType)){
                            ActivityLogger2.logClose("100000349");
                        }else {
                            ActivityLogger2.logClose("100000352");
                        }

                        // The parameters are joined with "&" directly onto
                        // ApiUrls.forbidSlidePageUrl rather than through StringHelper.appendQuery.
                        // smallGroupId and groupId both take the groupId field.
                        if (TextUtils.equals("2",sourceType)){
                            String url1 = ApiUrls.forbidSlidePageUrl;
                            String cpUrl = url1 + "&toAccid="+accid +"&joinSource=4"+"&familyGroupId="+this.familyGroupId+"&smallGroupId="+groupId+"&groupId="+groupId;
                            AgreementNavigator.open(getContext(),cpUrl);
                        }else {
                            String url1 = ApiUrls.forbidSlidePageUrl;
                            String cpUrl = url1 + "&toAccid="+accid +"&joinSource=3"+"&familyGroupId="+groupId+"&groupId="+groupId;
                            AgreementNavigator.open(getContext(),cpUrl);
                        }


                    }
                }
            }
        } else if (id == R.id.ub) {
            setClickItem(4);
        } else if (id == R.id.a42) {
            // When the viewed user has no space, this falls back to the viewer's own CP-space
            // link. The jump URL is a format string whose placeholder receives the account id.
            String url = "";
            if (userInfo.getCpSpace() == null || userInfo.getCpSpace().getSpace() == null) {
                UserInfo2 selfUserInfo = AccountManager.getInstance(context).getUserInfo();
                if(selfUserInfo != null && selfUserInfo.getCpSpace() != null && selfUserInfo.getCpSpace().getSpace() != null){
                    url = String.format(selfUserInfo.getCpSpace().getJumpUrl(), selfUserInfo.getAccid());
                }else {
                    // If the viewer has no space either, a link is built only when the account sex
                    // code is "1" and the viewer has cpSpace data.
                    if ("1".equals(AccountManager.getInstance(context).getSex())){
                        if (selfUserInfo != null && selfUserInfo.getCpSpace() != null) {
                            url = String.format(selfUserInfo.getCpSpace().getJumpUrl(), selfUserInfo.getAccid());
                        }
                    }
                }
            } else {
                url = String.format(userInfo.getCpSpace().getJumpUrl(), userInfo.getAccid());
            }
            if(!TextUtils.isEmpty(url)){
                // context is cast to Activity, so the card must be created with an Activity
                // context or this tap throws ClassCastException.
                Activity activity = (Activity) context;
                int height = ScreenUtils.getStatusBarHeight(context);
                new JumpExecutor(activity, height, 1, true).execute(url);
            }
        }
    }


    /**
     * Callbacks implemented by the host, with onPrepare called before each listener-driven action.
     */
    public interface CpCardListener {
        void onPrepare();
        void onAddCp(String toUserId, String headImage,String familyGroupId);
        void onInvite(UserInfo4 userInfo);
    }
}
