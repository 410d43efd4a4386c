/*
 * Fetches a WeChat user's profile and turns it into a LoginInfo for the caller. login stores the
 * token and callback, sends a POST with access_token and openid headers, and parses the JSON reply
 * into WeChatUserInfo. When a unionid is present, the filled LoginInfo goes to onRoomUpdated;
 * otherwise onRoomEvent gets code 2, -1 and a retry message. The reply handler reads the callback
 * field when the reply arrives, so a later login call also changes where an earlier reply is
 * delivered.
 */
package elvemex;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登录助手类
 * 负责处理微信登录请求并获取用户信息
 */
public class WeChatLoginHelper {
    private AuthToken session;
    private RoomEventListener callback;

    public void login(AuthToken session, RoomEventListener callback) {
        this.session = session;
        this.callback = callback;
        // 添加请求头
        Map<String, String> headers = new HashMap<>();
        // session must not be null, since its token and uid are read here.
        headers.put("access_token", this.session.getToken());
        headers.put("openid", this.session.getUid());
        // 构建请求
        HttpRequest2 request = new HttpRequest2.Builder()
                .setUrl(ApiUrls.weixinUserInfoUrl)  // 微信用户信息API
                .setNeedToken(false)
                .setHeaders(headers)  // 设置请求头
                .post()
                .build();
        
        HttpUtils.execute(request, new StringCallback() {
            @Override
            public void onResult(String response) {
                // 解析微信用户信息
                WeChatUserInfo userInfo = JsonUtils.fromJson(response, WeChatUserInfo.class);
                
                if (userInfo != null) {
                    // The nickname is passed through EmojiMasker.mask before it is stored.
                    String nickname = EmojiMasker.mask(userInfo.getNickname());
                    String portrait = userInfo.getHeadimgurl();
                    String unionId = userInfo.getUnionid();
                    int sex = userInfo.getSex();
                    
                    // 创建登录信息对象
                    LoginInfo loginInfo = new LoginInfo();
                    loginInfo.setPlatform(2); // 2-表示微信登录
                    // session here is the method parameter, which shadows the field, so the token
                    // stored is the one sent with this request.
                    loginInfo.setOauthToken(session);
                    loginInfo.setSex(sex);
                    loginInfo.setNickname(nickname);
                    loginInfo.setFigureurl(portrait);
                    loginInfo.setUnionid(unionId);
                    
                    // 检查 unionid 是否有效
                    if (TextUtils.isEmpty(unionId)) {
                        if (WeChatLoginHelper.this.callback != null) {
                            WeChatLoginHelper.this.callback.onRoomEvent(2, -1, "微信登录失败，请重新点击登录", "", "");
                        }
                    } else {
                        if (WeChatLoginHelper.this.callback != null) {
                            WeChatLoginHelper.this.callback.onRoomUpdated(loginInfo);
                        }
                    }
                }
            }
        });
    }

}
