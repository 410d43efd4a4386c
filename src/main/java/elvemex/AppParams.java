/*
 * Gives the rest of the app one static place to read device and app parameters from XMParam,
 * account values from the AccountManager tied to AppContext's context, and startup gates from the
 * privacy policy and BlockChecker. It holds no state of its own, and every call reads through to
 * those sources. Many methods are plain aliases that return another getter's result, so changing
 * the source method changes every alias with it.
 */
package elvemex;

import com.xm.xmcommon.XMParam;

import com.xyz.wowokaihei.R;

import java.util.Map;

public class AppParams {
    public static String getDeviceId() {
        return XMParam.getDeviceId();
    }

    /**
     * Fetches the AccountManager for AppContext's context on every call instead of keeping a
     * reference here; the other account getters in this class follow the same pattern.
     */
    public static String getAccid() {
        return AccountManager.getInstance(AppContext.getContext()).getAccid();
    }

    public static String getAppTypeId() {
        return XMParam.getAppTypeId();
    }

    public static String getCleanAppQid() {
        return XMParam.getCleanAppQid();
    }

    public static String getAppVer() {
        return XMParam.getAppVer();
    }

    public static String getOs() {
        return XMParam.getOs();
    }

    public static String getDevice() {
        return XMParam.getDevice();
    }

    public static String getProvince() {
        return XMParam.getProvince();
    }

    public static String getCity() {
        return XMParam.getCity();
    }

    public static String getNetwork() {
        return XMParam.getNetwork();
    }

    public static String getIsTourist() {
        return XMParam.getIstourist();
    }

    public static String getLat() {
        return XMParam.getLat();
    }

    public static String getLng() {
        return XMParam.getLng();
    }

    public static Map<String, String> getAppCommonParamMap() {
        return XMParam.getAppCommonParamMap();
    }

    public static Map<String, String> getSecondAppCommonParamMap() {
        return XMParam.getSecondAppCommonParamMap();
    }

    public static Map<String, String> getRiskControlAppCommonMap() {
        // Adds the installed-app list under the key appinfolist to the map XMParam returned,
        // replacing any value already stored under that key, and hands that same map object back
        // to the caller.
        Map<String, String> riskControlAppCommonMap = XMParam.getRiskControlAppCommonMap();
        riskControlAppCommonMap.put("appinfolist", getAppInfoList());
        return riskControlAppCommonMap;
    }

    public static String getSmDeviceId() {
        return XMParam.getSmDeviceId();
    }

    public static String getAppInfoList() {
        return AppInfoCollector.getAppInfoList();
    }

    public static String getInstallTimeForRiskControl() {
        return XMParam.getInstallTimeForRiskControl();
    }

    public static String getShareInstallInviteCode() {
        return XMParam.getShareInstallInviteCode();
    }

    public static String getShareInstallFrom() {
        return XMParam.getShareInstallFrom();
    }


    public static String getAppInfo() {
        return XMParam.getAppInfo();
    }


    public static String getAppVersion() {
        // Alias of getAppVer; both return the same XMParam value.
        return getAppVer();
    }

    public static String getLoginTokenFromAccount() {
        return AccountManager.getInstance(AppContext.getContext()).getLoginToken();
    }

    public static String getShareInstallInviteCodeFromStore() {
        return AccountManager.getInstance(AppContext.getContext()).getInviteCode();
    }

    public static String getAccountNameFromAccount() {
        return AccountManager.getInstance(AppContext.getContext()).getAccountName();
    }

    public static boolean isLoggedInAccount() {
        return AccountManager.getInstance(AppContext.getContext()).isLoggedIn();
    }

    public static String getShareInstallKey(boolean test) {
        // The test flag only chooses which string resource is read: share_install_key_test when
        // true, share_install_key otherwise.
        return test ? AppContext.getContext().getString(R.string.share_install_key_test) : AppContext.getContext().getString(R.string.share_install_key);
    }

    /**
     * 是否没被屏蔽.
     *
     * @return 是否没被屏蔽.
     */
    public static boolean isNotBlocked() {
        return !BlockChecker.isBlocked();
    }

    public static String getInviteCode() {
        // Reads the same AccountManager value as getShareInstallInviteCodeFromStore.
        return AccountManager.getInstance(AppContext.getContext()).getInviteCode();
    }

    public static String getShareInstallValuesFromPrefs() {
        // Passes an empty string as the fallback for the key_shareinstall_values preference.
        return PreferenceStore.getString("key_shareinstall_values", "");
    }

    public static String getNickName() {
        return AccountManager.getInstance(AppContext.getContext()).getNickName();
    }

    public static String getFreeStage() {
        return AccountManager.getInstance(AppContext.getContext()).getFreeStage();
    }

    public static boolean isLoggedIn() {
        // isAvailable and isLoggedIn both end up at isLoggedInAccount, so the login check lives in
        // one place.
        return isLoggedInAccount();
    }

    /**
     * Uploads need a logged-in user: the stored file is named by the user's invite code.
     */
    public static boolean isAvailable() {
        return isLoggedIn();
    }

    public static String getUserId() {
        return getAccid();
    }

    /**
     * The full start (SDKs, push, statistics) waits until the privacy policy is accepted.
     */
    public static boolean isInitAllowed() {
        return PrivacyPolicyStore.isPrivacyPolicyAccepted(AppContext.getContext());
    }

    /**
     * A push click is routed only while the privacy policy dialog is not up (as the push jump
     * screen checks).
     */
    public static boolean isPushAllowed() {
        // Reads PrivacyPolicy's static showPrivacyPolicy flag directly, so the answer changes as
        // soon as that flag is flipped.
        return !PrivacyPolicy.showPrivacyPolicy;
    }

    /**
     * This getter and the five after it only return getAccid(), as getUserId does; they differ in
     * name alone.
     */
    public static String getCurrentAccid() {
        return getAccid();
    }

    public static String getCurrentAccId() {
        return getAccid();
    }

    public static String getAccId() {
        return getAccid();
    }

    public static String getAccountId() {
        return getAccid();
    }

    public static String getSelfAccId() {
        return getAccid();
    }

    public static String getUid() {
        return getAccid();
    }

    public static String getLoginToken() {
        return getLoginTokenFromAccount();
    }

    public static String getAccountName() {
        return getAccountNameFromAccount();
    }

    public static String getUserType() {
        // Converts whatever AccountManager reports for the user type into text with
        // String.valueOf.
        return String.valueOf(AccountManager.getInstance(AppContext.getContext()).getUserType());
    }

    /**
     * Splash ads, like the rest of the full start, wait until the privacy policy is accepted.
     */
    public static boolean isAdEnabled() {
        // Delegates to isInitAllowed, so ads and the full start are gated by one privacy check.
        return isInitAllowed();
    }
}
