/*
 * Turns a login response into a LoginAccount and saves it through AccountManager along with a
 * ValueHolder status. `parseAndDispatch` picks the status and then calls `buildUserInfo`. That
 * method copies per-platform accounts, login data and profile fields, and fills in defaults for an
 * empty nickname. It also builds a map of shared request parameters.
 */
package elvemex;

import android.text.TextUtils;

import com.xm.xmcommon.XMCommonManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginParser {

    /**
     * Status 8 for login type 0, else 3 for a new user, else 2. It travels with the saved user.
     * Nothing happens if the response or the login options are null.
     */
    protected void parseAndDispatch(LoginResponse response, int loginType,
                                    final boolean isNewUser, LoginOptions callback) {
        if (response == null || callback == null) return;
        ValueHolder valueHolder = new ValueHolder();
        // Login type 0 wins over the new-user flag. For example, type 0 with a new user still
        // gives 8.
        if (loginType == 0) {
            valueHolder.setStatus(8);
        } else if (isNewUser) {
            valueHolder.setStatus(3);
        } else {
            valueHolder.setStatus(2);
        }
        // If `buildUserInfo` returns early, nothing is saved and the chosen status goes nowhere.
        buildUserInfo(response, loginType, valueHolder);
    }

    /**
     * Returns without saving if the data, the account part or the user part is null. Otherwise it
     * ends in a single `saveUser` call.
     */
    public void buildUserInfo(LoginResponse loginResponse, int loginType, ValueHolder valueHolder) {
        LoginResponse.LoginData loginData = loginResponse.getData();
        if (loginData == null) return;
        LoginResponse.LoginData.AccountInfo accountInfo = loginData.getUserinfo();
        if (accountInfo == null) return;
        LoginResponse.LoginData.UserInfo userInfo = loginData.getUser_info_arr();
        if (userInfo == null) return;
        List<LoginResponse.LoginData.AccountInfo.SocialAccount> plateFormInfos = accountInfo.getInfo();
        Map<Integer, PlatformAccount> accountMap = new HashMap<>();
        if (plateFormInfos != null) {
            // One PlatformAccount per entry, keyed by the parsed user type. A repeated type
            // overwrites the earlier entry, and an unparsable type becomes key 0.
            for (LoginResponse.LoginData.AccountInfo.SocialAccount info : plateFormInfos) {
                int sex = StringHelper.parseIntOrZero(info.getSex());
                int platform = StringHelper.parseIntOrZero(info.getUsertype());
                PlatformAccount account = new PlatformAccount();
                account.setNickname(info.getNickname());
                account.setFigureurl(info.getFigureurl());
                account.setAccount(info.getAccountname());
                account.setSex(sex);
                account.setPlatform(platform);
                account.setRegDate(info.getCreatetime());
                accountMap.put(platform, account);
            }
        }

        LoginAccount myAccount = new LoginAccount(accountMap, loginType);
        myAccount.setLoginToken(loginData.getLogin_token());
        myAccount.setTsid(loginData.getTsid());
        myAccount.setInviteCode(loginData.getInvite_code());
        myAccount.setAccid(accountInfo.getAccid());
        myAccount.setMid(accountInfo.getMid());
        myAccount.setMobile(accountInfo.getMobile());
        myAccount.setJuvenile_status(loginData.getJuvenile_status());
        myAccount.setRegisterTime(loginData.getReg_time());// 注册时间
        myAccount.setSan_lian_jump_time(loginData.getSan_lian_jump_time());
        myAccount.setOther_invitecode(loginData.getOther_invitecode());
        String haveInvited = loginData.getHave_invited();
        // Only the exact string "1" counts as invited, and only then is the stored invite info
        // cleared.
        if ("1".equals(haveInvited)) {
            myAccount.setHaveInvited(true);
            XMCommonManager.getInstance().clearInviteInfoAfterLogin();
        } else {
            myAccount.setHaveInvited(false);
        }
        myAccount.setNew_user_status(loginData.getNew_user_status());
        myAccount.setPopover_style(loginData.getPopover_style());

        myAccount.setSex(userInfo.getSex());
        myAccount.setNickName(userInfo.getNickName());
        myAccount.setBirthDay(userInfo.getBirthDay());
        myAccount.setHeadImg(userInfo.getHeadImage());
        myAccount.setPlace(userInfo.getPlace());
        myAccount.setPeerlevel(userInfo.getPeerlevel());
        myAccount.setSuperRGrade(userInfo.getSuperRGrade());
        myAccount.setBeautnum(userInfo.getBeautnum());
        myAccount.setAvatarReview(userInfo.getHeadImageExamine());
        myAccount.setAvatarStatus(userInfo.getHeadImageStatus());
        myAccount.setNicknameStatus(userInfo.getNickNameStatus());
        myAccount.setNicknameReview(userInfo.getNickNameExamine());
        myAccount.setVerifiedStatus(userInfo.getVerifiedStatus());
        myAccount.setNewSister(userInfo.isSisterLabel());
        myAccount.setHasCp(userInfo.isHasCp());
        myAccount.setCpTag(userInfo.getCpTag());
        myAccount.setCpNick(userInfo.getCpNick());
        myAccount.setCpLevel(userInfo.getCpLevel());
        myAccount.setCpOtherAccId(userInfo.getCpOtherAccId());
        myAccount.setCpOtherHeadImg(userInfo.getCpOtherHeadImage());
        myAccount.setCpWhiteList(userInfo.isCpWhiteList());
        myAccount.setUserType(userInfo.getUserType());
        myAccount.setSuperAdmin(userInfo.getSuperAdmin());
        myAccount.setPropHeadFrame(userInfo.getPropHeadFrame());
        myAccount.setPropBubbleFrame(userInfo.getPropBubbleFrame());
        // Always set to online, whatever the response says.
        myAccount.setOnLine(true);
        myAccount.setFreeStage(userInfo.getFreeStage());
        myAccount.setPropTitle(userInfo.getPropTitle());
        myAccount.setPunishmentTitle(userInfo.getPunishmentTitle());
        // True only for the exact string "1".
        myAccount.setCuteSisterTag(TextUtils.equals("1", userInfo.getCuteSisterTag()));
        // Without family data, the family role keeps its LoginAccount default.
        if (userInfo.getUserFamily() != null) {
            myAccount.setFamilyRole(userInfo.getUserFamily().getRole());
        }

        myAccount.setCpSpace(userInfo.getCpSpace());
        // The default nickname is used only when the response nickname is empty. Sex "0" picks the
        // woman's name; any other value, including null, picks the man's. Both default head images
        // are copied whenever this block exists.
        LoginResponse.LoginData.DefaultNickname default_nickName = loginData.getMoren_nickname();
        if (default_nickName != null) {
            if (TextUtils.isEmpty(myAccount.getNickName())) {
                if (TextUtils.equals("0", myAccount.getSex())) {
                    myAccount.setNickName(default_nickName.getWoman_nickname());
                } else {
                    myAccount.setNickName(default_nickName.getMan_nickname());
                }
            }
            myAccount.setManHeadImg(default_nickName.getMan_headimg());
            myAccount.setWoman_headimg(default_nickName.getWoman_headimg());
        }

        myAccount.setWealthLevelModel(userInfo.getWealthLevelModel());

        // Saves the account together with the status chosen in `parseAndDispatch`.
        AccountManager.getInstance(AppContext.getContext()).saveUser(myAccount, valueHolder);

    }

    /**
     * The risk-control map is added second, so it overrides the first map on any shared key.
     */
    protected Map<String, String> getCommonParams(){
        Map<String,String> commmonParams=new HashMap<>();
        commmonParams.putAll(AppParams.getSecondAppCommonParamMap());
        commmonParams.putAll(AppParams.getRiskControlAppCommonMap());
        return commmonParams;
    }
}
