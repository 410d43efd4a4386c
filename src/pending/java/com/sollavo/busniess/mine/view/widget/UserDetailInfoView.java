/*
 * Fills a profile header from a user profile bean: name, age and gender badge, copyable ID,
 * province, signature and online status. A null bean hides the whole view, and a non-null one
 * shows it. When the profile belongs to the signed-in account, a nickname under review replaces
 * the shown name and a review tag appears. Tapping the ID copies the stored invite code to the
 * clipboard.
 */
package com.sollavo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sollavo.business.AppContext;
import com.sollavo.business.app.account.UserSession;
import com.sollavo.business.common.logging.LogUtil;
import com.sollavo.busniess.mine.userprofile.UserProfileBean;
import com.sollavo.lib.common.utils.ClipboardUtils;
import com.sollavo.lib.common.utils.StringUtils;
import com.sollavo.lib.common.utils.TimeUtils;
import com.xyz.wowokaihei.R;

public class UserDetailInfoView extends LinearLayout implements View.OnClickListener{
    //名字
    private TextView nickNameText;
    //昵称审核中标签
    private TextView nameReviewTag;
    //性别年龄
    private LiveSexAgeView sexAgeView;
    //贵族身份
    private ImageView nobleIcon;
    //超级R标识
    private ImageView superIcon;
    //定位
    private TextView locationText;
    //身份 ID
    private TextView identityIdText;
    //个性签名
    private TextView signatureText;
    //是否在线
    private TextView onlineStatusText;
    //所在地 ip
    private TextView ipText;

    /**
     * Kept from the last non-null profile so the click handler can still copy it after
     * setUserProfile returns.
     */
    private String inviteCode;


    public UserDetailInfoView(Context context) {
        super(context);
        initView(context);
    }

    public UserDetailInfoView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    private void initView(Context context) {
        inflate(context,R.layout.view_user_detail_info ,this);
        this.setOrientation(LinearLayout.VERTICAL);
        nickNameText = (TextView) findViewById(R.id.tv_nick_name);
        nameReviewTag = (TextView) findViewById(R.id.tv_name_review_tag);
        sexAgeView = (LiveSexAgeView) findViewById(R.id.lsav_sex_age);
        nobleIcon = (ImageView) findViewById(R.id.iv_noble);
        superIcon = (ImageView) findViewById(R.id.iv_superR);
        locationText = (TextView) findViewById(R.id.tv_location_active);
        identityIdText = (TextView) findViewById(R.id.tv_user_identity_id);
        signatureText = (TextView) findViewById(R.id.tv_personalized_signature);
        onlineStatusText = (TextView) findViewById(R.id.tv_online_status);
        ipText = (TextView) findViewById(R.id.tv_ip_province);

        identityIdText.setOnClickListener(this);

        
    }

    public void setUserProfile(UserProfileBean userInfoBean) {

        if(userInfoBean != null){
            String nickName = userInfoBean.getNickName();


            if(!TextUtils.isEmpty(nickName)){
                // Names longer than six characters keep their first six followed by an ellipsis,
                // so a nine-character name shows as six characters and three dots.
                if(nickName.length() >6){
                    nickName = nickName.substring(0,6) + "...";
                }
            }

            nickNameText.setText(nickName);

            String sex = userInfoBean.getSex();
            String age = userInfoBean.getAge();
            sexAgeView.setAgeAndSex(age,sex);

            inviteCode = userInfoBean.getInviteCode();//身份ID

            identityIdText.setText(inviteCode);

            String provice = userInfoBean.getProvince();
            // A missing province shows a fixed placeholder after the IP prefix instead of an empty
            // value.
            provice = StringUtils.isEmpty(provice)?"未知":provice;
            //IP:上海
            ipText.setText("IP:" +provice);


            String signature = userInfoBean.getSignature();
            signatureText.setText(signature);
            signatureText.setVisibility((TextUtils.isEmpty(signature))? View.GONE: View.VISIBLE);

            //在线状态
            onlineStatusText.setVisibility(View.VISIBLE);
            //1：在线
            if(userInfoBean.getOnline() ==1){//在线
                onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_online_circle, 0, 0, 0);
                onlineStatusText.setTextColor(Color.parseColor("#5DE0A4"));
                onlineStatusText.setText("在线");
            }else{
                // When the user is offline, the formatted logout time is shown in grey with the
                // offline dot; if it formats to empty, the status row is hidden instead,
                // overriding the visible setting made just above.
                String lastOnlineTime = TimeUtils.formatTime(userInfoBean.getLogoutTime());
                if(StringUtils.isEmpty(lastOnlineTime)){
                    onlineStatusText.setVisibility(View.GONE);
                }else{
                    onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_offline_circle, 0, 0, 0);
                    onlineStatusText.setTextColor(Color.parseColor("#BABEC1"));
                    onlineStatusText.setText(lastOnlineTime);
                }
            }

            // For other users neither the name nor the review tag is changed here.
            if(TextUtils.equals(userInfoBean.getAccid(), UserSession.getAccid())){
                // Status "1" marks a nickname under review; the pending name is shortened by the
                // same six-character rule and shown in place of the current one.
                if("1".equals(userInfoBean.getNickNameStatus())){
                    String examineName =userInfoBean.getNickNameExamine();
                    if(!TextUtils.isEmpty(examineName)){
                        if(examineName.length() >6){
                            examineName = examineName.substring(0,6) + "...";
                        }
                    }
                    nickNameText.setText(examineName);
                    nameReviewTag.setVisibility(View.VISIBLE);
                }else {
                    nameReviewTag.setVisibility(View.GONE);
                }
            }
            setVisibility(View.VISIBLE);

        }else{
            setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(  id == R.id.tv_user_identity_id){
            if(!StringUtils.isEmpty(inviteCode)){
                // The confirmation message is logged only when the copy reports success.
                boolean b = ClipboardUtils.copy(AppContext.getContext(),inviteCode );
                if(b){
                    LogUtil.logMessageById(R.string.person_id_copied);
                }
            }
        }

    }




}
