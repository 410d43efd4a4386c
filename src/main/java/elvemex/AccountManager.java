/*
 * Keeps one process-wide copy of the user's LoginAccount, loaded from AccountStore when the
 * singleton is built and written back through saveUser. Reads go through isLoggedIn, which needs
 * three things: a record, an entry in its account map for the current platform, and the online
 * flag. When that check fails, getters return "", 0, false or null, and most setters do nothing.
 * Setters that call saveUser persist the record, resync through IdGenerator while online, and may
 * post a ValueHolder event. Logout keeps the record but marks it offline, so later reads report
 * signed out.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import com.sollavo.business.app.account.bean.WealthLevelModel;

import java.util.Map;

public class AccountManager {
    private static AccountManager instance = null;

    private Context appContext;
    /**
     * Set only by loadUserInfo at construction and by setUserInfo from saveUser; it stays null
     * when no record was loaded, which the null checks below allow for.
     */
    private LoginAccount userInfo;

    /**
     * The context of the first call builds the instance; later calls return that instance and
     * ignore their argument.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AccountManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        // Loading in the constructor lets getters answer from the stored record before any
        // saveUser call.
        loadUserInfo(this.appContext);
    }

    private synchronized void loadUserInfo(Context context) {
        userInfo = AccountStore.loadAccount(context);
    }

    /**
     * Wraps the status in a ValueHolder so that saveUser posts it to EventDispatcher; doLogout
     * uses status 5 for its announced logout.
     */
    private synchronized void saveUserWithSource(LoginAccount user, int status) {
        ValueHolder holder = new ValueHolder();
        holder.setStatus(status);
        saveUser(user, holder);
    }

    /**
     * The in-memory record is swapped before storing and posting, so anything reading this manager
     * when the event arrives sees the saved data. syncSelfInfo runs only while the record is
     * online, and a null holder saves without any event.
     */
    public synchronized void saveUser(LoginAccount user, ValueHolder holder) {
        setUserInfo(user);
        AccountStore.saveAccount(appContext, user);
        if (user.isOnLine()) {
            IdGenerator.syncSelfInfo();
        }
        if (holder != null) {
            EventDispatcher.getInstance().post(holder);
        }
    }

    private void setUserInfo(LoginAccount userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * True only for platform 0; with no record getCurPlatform gives -1, so isGuest is false.
     */
    public boolean isGuest() {
        return getCurPlatform() == 0;
    }

    public int getCurPlatform() {
        if (userInfo != null) {
            return userInfo.getCurPlatform();
        }
        return -1;
    }

    /**
     * Changes the in-memory record only, with no saveUser call, so the birthday is neither stored
     * nor synced until some later save.
     */
    public void setBirthday(String birthday) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setBirthDay(birthday);
    }

    /**
     * Looks up the account map by the record's current platform; it is null when there is no
     * record or no entry for that platform, which also makes isLoggedIn false.
     */
    public PlatformAccount getCurAccount() {
        if (userInfo != null) {
            int platform = userInfo.getCurPlatform();
            return userInfo.getAccountMap().get(platform);
        }
        return null;
    }

    public PlatformAccount getAccount(int platform) {
        if (userInfo != null) {
            return userInfo.getAccountMap().get(platform);
        }
        return null;
    }

    public boolean isHasCp() {
        if (!isLoggedIn()) {
            return false;
        }
        return userInfo.isHasCp();
    }

    /**
     * Memory only, like setBirthday; setCpNick and setCpLevel, by contrast, also call saveUser.
     */
    public void setHasCp(boolean isHasCp) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setHasCp(isHasCp);
    }

    public String getCpNick() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getCpNick();
    }

    public void setCpNick(String nick) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setCpNick(nick);
        saveUser(userInfo, null);
    }

    public int getCpLevel() {
        if (!isLoggedIn()) {
            return 0;
        }
        return userInfo.getCpLevel();
    }

    public void setCpLevel(int level) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setCpLevel(level);
        saveUser(userInfo, null);
    }

    public WealthLevelModel getWealthLevelModel() {
        if (!isLoggedIn()) {
            return null;
        }
        return userInfo.getWealthLevelModel();
    }

    public String getCpOtherAccId() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getCpOtherAccId();
    }

    public void setCpOtherAccId(String otherAccId) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setCpOtherAccId(otherAccId);
        saveUser(userInfo, null);
    }

    public String getCpOtherHeadImg() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getCpOtherHeadImg();
    }

    public void setCpOtherHeadImg(String cpOtherHeadImg) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setCpOtherHeadImg(cpOtherHeadImg);
        saveUser(userInfo, null);
    }

    public boolean isCpWhiteList() {
        if (!isLoggedIn()) {
            return false;
        }
        return userInfo.isCpWhiteList();
    }

    public String getAccid() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getAccid();
    }

    public String getMid() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getMid();
    }

    public String getMobile() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getMobile();
    }

    /**
     * A signed-in account without a bound phone number still has to bind one.
     */
    public boolean isBindRequired() {
        return isLoggedIn() && TextUtils.isEmpty(getMobile());
    }

    public String getBirthDay() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getBirthDay();
    }

    public String getRegisterTime() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getRegisterTime();
    }

    /**
     * Example: a record that is online with current platform 2, but whose account map holds only
     * key 1, counts as signed out because getCurAccount returns null.
     */
    public boolean isLoggedIn() {
        if (userInfo == null) {
            return false;
        }
        if (getCurAccount() == null) {
            return false;
        }
        return userInfo.isOnLine();
    }

    public void logout() {
        doLogout(true);
    }

    public void logoutQuietly() {
        doLogout(false);
    }

    private void doLogout(boolean isNotify) {
        // With no loaded record there is nothing to report, save or clear.
        if (userInfo == null) {
            return;
        }
        PushReporter.reportLogout();
        AirdropCounter.getInstance().reset();
        // Going offline before the save means saveUser skips syncSelfInfo, and isLoggedIn turns
        // false from here on.
        userInfo.setOnLine(false);
        // The announced path posts a ValueHolder with status 5 through saveUserWithSource; the
        // quiet path saves with no event.
        if (isNotify) {
            saveUserWithSource(userInfo, 5);
        } else {
            saveUser(userInfo, null);
        }
        // These run after the save, so the stored record is already offline when IdGenerator logs
        // out and the token is emptied.
        IdGenerator.logout();
        SecureStore.putToken("");
    }

    public String getLoginToken() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getLoginToken();
    }

    /**
     * Unlike getLoginToken, this returns the stored token even when offline or when the current
     * platform has no account; only a missing record gives "".
     */
    public String getLoginTokenUnchecked() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getLoginToken();
    }

    public String getAccountName() {
        if (!isLoggedIn()) {
            return "";
        }
        PlatformAccount account = getCurAccount();
        if (account != null) {
            return account.getAccount();
        }
        return "";
    }

    public String getTsid() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getTsid();
    }

    public String getInviteCode() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getInviteCode();
    }

    public String getBeautnum() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getBeautnum();
    }

    public String getHeadImg() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getHeadImg();
    }

    public PersonalityStyle getPropTitle() {
        if (!isLoggedIn()) {
            return null;
        }
        return userInfo.getPropTitle();
    }

    public PersonalityStyle getPunishmentTitle() {
        if (!isLoggedIn()) {
            return null;
        }
        return userInfo.getPunishmentTitle();
    }

    public PropHeadFrame getPropHeadFrame() {
        if (!isLoggedIn()) {
            return null;
        }
        return userInfo.getPropHeadFrame();
    }

    public PropBubbleFrame getPropBubbleFrame() {
        if (!isLoggedIn()) {
            return null;
        }
        return userInfo.getPropBubbleFrame();
    }

    public String getNickName() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getNickName();
    }

    public String getSex() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getSex();
    }

    public boolean isNewSister() {
        if (!isLoggedIn()) {
            return false;
        }
        return userInfo.isNewSister();
    }

    public boolean isCuteSisterTag() {
        if (!isLoggedIn()) {
            return false;
        }
        return userInfo.isCuteSisterTag();
    }

    public void setCuteSisterTag(boolean isShowCuteSisterTag) {
        // Saves only when the value actually changes, so repeated calls cause no extra write or
        // resync.
        if (isLoggedIn() && isShowCuteSisterTag != userInfo.isCuteSisterTag()) {
            userInfo.setCuteSisterTag(isShowCuteSisterTag);
            saveUser(userInfo, null);
        }
    }

    public String getCurNickname() {
        if (!isLoggedIn()) {
            return "";
        }
        int platform = getCurPlatform();
        Map<Integer, PlatformAccount> accountMap = userInfo.getAccountMap();
        // Returns "" when the map is null, lacks the current platform, or maps it to null.
        if (accountMap == null) {
            return "";
        }
        if (accountMap.containsKey(platform)) {
            PlatformAccount platformAccount = accountMap.get(platform);
            if (platformAccount != null) {
                return platformAccount.getNickname();
            }
        }
        return "";
    }

    public String getCurFigureurl() {
        if (!isLoggedIn()) {
            return "";
        }
        int platform = getCurPlatform();
        Map<Integer, PlatformAccount> accountMap = userInfo.getAccountMap();
        if (accountMap == null) {
            return "";
        }
        if (accountMap.containsKey(platform)) {
            PlatformAccount platformAccount = accountMap.get(platform);
            if (platformAccount != null) {
                return platformAccount.getFigureurl();
            }
        }
        return "";
    }

    public int getUserType() {
        if (!isLoggedIn()) {
            return 0;
        }
        // The record holds the type as a string, which StringHelper turns into an int.
        return StringHelper.parseIntOrZero(userInfo.getUserType());
    }

    public boolean isSuperAdmin() {
        if (!isLoggedIn()) {
            return false;
        }
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(userInfo.getSuperAdmin());
    }

    public int getFamilyRole() {
        if (!isLoggedIn()) {
            return 0;
        }
        return userInfo.getFamilyRole();
    }

    public boolean isFamilyMember() {
        if (!isLoggedIn()) {
            return false;
        }
        int familyRole = userInfo.getFamilyRole();
        // Roles 1 to 8 count except 4: role 3 gives true, while 4, 0 or 9 give false.
        return familyRole >= 1 && familyRole <= 8 && familyRole != 4;
    }

    /**
     * Needs no login. Example: one bound account and current platform 1 gives true for target 2
     * and false for target 1; two bound accounts always give false.
     */
    public boolean isOtherPlatformOnly(int targetPlatform) {
        return userInfo != null
                && userInfo.getAccountMap().size() == 1
                && userInfo.getCurPlatform() != targetPlatform;
    }

    /**
     * Returns the same record this manager holds, without a login check; changes made through it
     * are stored only when something later calls saveUser.
     */
    public LoginAccount getUserInfo() {
        return this.userInfo;
    }

    public void setHaveInvited(boolean isHaveInvited) {
        if (!isLoggedIn()) {
            return;
        }
        userInfo.setHaveInvited(isHaveInvited);
    }

    public boolean isHaveInvited() {
        if (!isLoggedIn()) {
            return false;
        }
        return userInfo.isHaveInvited();
    }

    public boolean isSanLianJumpTimeZero() {
        if (!isLoggedIn()) {
            return false;
        }
        // TextUtils.equals accepts null, so a missing value gives false here and in isJuvenile.
        return TextUtils.equals("0", userInfo.getSan_lian_jump_time());
    }

    public boolean isJuvenile() {
        if (!isLoggedIn()) {
            return false;
        }
        return TextUtils.equals(userInfo.getJuvenile_status(), "1");
    }

    public void setJuvenileStatus(String status) {
        if (isLoggedIn()) {
            userInfo.setJuvenile_status(status);
            saveUser(userInfo, null);
        }
    }

    public void setHeadImg(String headImg) {
        if (isLoggedIn()) {
            userInfo.setHeadImg(headImg);
            saveUser(userInfo, null);
        }
    }

    public void setNickName(String nickName) {
        if (isLoggedIn()) {
            userInfo.setNickName(nickName);
            saveUser(userInfo, null);
        }
    }

    public String getFreeStage() {
        if (!isLoggedIn()) {
            return "";
        }
        return userInfo.getFreeStage();
    }

    public void setFreeStage(String freeStage) {
        if (isLoggedIn()) {
            userInfo.setFreeStage(freeStage);
            saveUser(userInfo, null);
        }
    }

    /**
     * Checks only for an entry under platform 1, whatever the login state or current platform.
     */
    public boolean hasAccount() {
        return getAccount(1) != null;
    }
}
