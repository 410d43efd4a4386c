/*
 * Fills a profile header from a UserInfo4. A null user hides the whole view. It sets the nickname,
 * sex/age, invite code, IP region, signature and online status. When the user is the signed-in
 * account and the nickname status is "1", the pending nickname replaces the shown one and the
 * review tag appears. The invite code is kept in a field so that tapping its text copies it to the
 * clipboard, with a toast when the copy succeeds.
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

import com.xyz.wowokaihei.R;

import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.StringHelper;
import elvemex.SystemUtils;
import elvemex.TimeUtils;
import elvemex.ToastUtils;
import elvemex.UserInfo4;

public class WoWoUserDetailInfoView extends LinearLayout implements View.OnClickListener {
    private WoWoLiveSexAgeView sexAgeView;
    private ImageView iconView;
    private ImageView badgeIcon;
    private TextView examineTag;
    private TextView onlineStatusText;
    private TextView extraText;
    private TextView signatureText;
    private TextView nicknameText;
    private TextView ipText;
    private TextView inviteCodeText;

    /**
     * Holds the value from the last bindUser so that onClick can copy it.
     */
    private String inviteCode;


    public WoWoUserDetailInfoView(Context context) {
        super(context);
        initView(context);
    }

    public WoWoUserDetailInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.ot, this);
        setOrientation(VERTICAL);

        nicknameText = findViewById(R.id.ajr);
        examineTag = findViewById(R.id.aji);
        sexAgeView = findViewById(R.id.yy);
        badgeIcon = findViewById(R.id.rw);
        iconView = findViewById(R.id.tu);
        extraText = findViewById(R.id.aiu);
        inviteCodeText = findViewById(R.id.aoh);
        signatureText = findViewById(R.id.akd);
        onlineStatusText = findViewById(R.id.ak3);
        ipText = findViewById(R.id.aii);

        inviteCodeText.setOnClickListener(this);
    }

    public void bindUser(UserInfo4 user) {

        if (user != null) {
            String nickname = user.getNickName();

            // Keeps at most 6 UTF-16 units and adds "...". For example, "abcdefgh" becomes
            // "abcdef...", and a 6-character name is left unchanged.
            if (!TextUtils.isEmpty(nickname) && nickname.length() > 6) {
                nickname = nickname.substring(0, 6) + "...";
            }
            nicknameText.setText(nickname);
            sexAgeView.setSexAgeByCode(user.getAge(), user.getSex());

            inviteCode = user.getInviteCode();

            inviteCodeText.setText(inviteCode);

            //显示手机地区
            ipText.setText("IP:" + (StringHelper.isEmptyOrNull(user.getProvince()) ? "未知" : user.getProvince()));

            String signature = user.getSignature();
            signatureText.setText(signature);
            signatureText.setVisibility(!TextUtils.isEmpty(signature) ? VISIBLE : GONE);

            /*显示登陆状态*/
            onlineStatusText.setVisibility(VISIBLE);
            //在线和不在线的状态
            if (user.getOnline() == 1) {
                onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bz, 0, 0, 0);
                onlineStatusText.setTextColor(Color.parseColor("#5DE0A4"));
                onlineStatusText.setText("在线");
            } else {
                String lastLoginTime = TimeUtils.formatTimeAgo(user.getLogoutTime());
                // When the formatted logout time is empty or null, the status line is hidden
                // instead of showing a blank label.
                if (StringHelper.isEmptyOrNull(lastLoginTime)) {
                    onlineStatusText.setVisibility(GONE);
                } else {
                    onlineStatusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.by, 0, 0, 0);
                    onlineStatusText.setTextColor(Color.parseColor("#BABEC1"));
                    onlineStatusText.setText(lastLoginTime);
                }
            }

            // examineTag is only updated for the signed-in account. For other users it keeps its
            // earlier visibility.
            if (TextUtils.equals(user.getAccid(), AppParams.getAccid())) {
                //检验自己的状态
                if ("1".equals(user.getNickNameStatus())) {
                    // The pending nickname gets the same 6-unit truncation as the nickname above.
                    String nickNameExamine = user.getNickNameExamine();
                    if (!TextUtils.isEmpty(nickNameExamine) && nickNameExamine.length() > 6) {
                        nickNameExamine = nickNameExamine.substring(0, 6) + "...";
                    }
                    nicknameText.setText(nickNameExamine);
                    examineTag.setVisibility(VISIBLE);
                } else {
                    examineTag.setVisibility(GONE);
                }
            }

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only inviteCodeText is registered with this listener, and the id check keeps it that
        // way.
        if (v.getId() == R.id.aoh) {
            if (!StringHelper.isEmptyOrNull(inviteCode)) {
                // The toast appears only when copyToClipboard returns true. An empty or null code
                // skips the copy.
                if (SystemUtils.copyToClipboard(AppContext.getContext(), inviteCode)) {
                    ToastUtils.showToast(R.string.pg);
                }
            }

        }
    }
}
