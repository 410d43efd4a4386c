/*
 * Keeps a static cache of the signed-in user's own IM profile and writes account data to that
 * profile through the Tencent IM SDK's V2TIMManager. load fetches the profile via getUserInfo and
 * stores it through setSelfInfo. updateCustomField compares against that cache before writing and
 * patches it after a successful write. The profile writers and both lookups return without an SDK
 * call while not logged in, and most write failures become ErrorReport entries of type 23. Custom
 * profile fields travel as byte arrays encoded and decoded with the platform default charset.
 */
package elvemex;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IdGenerator {
    /**
     * Shared cache read by getSelfInfo and updateCustomField; it is null until a first profile
     * arrives, and updateCustomField's success callback changes it in place.
     */
    private static V2TIMUserFullInfo selfInfo;

    public static V2TIMUserFullInfo getSelfInfo() {
        return selfInfo;
    }

    // 已有缓存时，只接受带有年龄字段的资料
    public static void setSelfInfo(V2TIMUserFullInfo v2TIMUserFullInfo) {
        // The first profile is taken unconditionally, even one without age; e.g. a later profile
        // whose custom map holds only AccId is dropped, leaving the earlier nickname and face URL
        // cached.
        if (null != selfInfo) {
            String age = getCustomInfoValue(v2TIMUserFullInfo, "Age");
            if (!TextUtils.isEmpty(age)) {
                selfInfo = v2TIMUserFullInfo;
            }
        } else {
            selfInfo = v2TIMUserFullInfo;
        }
    }

    private static boolean isNotLoggedIn() {
        // Only the fully logged-in status counts, so a login still in progress is treated as not
        // logged in.
        return V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED;
    }

    /**
     * Reads the signed-in user's own IM profile into the cache that getSelfInfo answers from (the
     * sender shown on the messages this user builds).
     */
    public static void load() {
        // Nothing is cached if the SDK is not logged in, the lookup fails, or the result list is
        // empty, because getUserInfo then either never calls back or passes null.
        getUserInfo(V2TIMManager.getInstance().getLoginUser(), new Consumer<V2TIMUserFullInfo>() {
            @Override
            public void accept(V2TIMUserFullInfo info) {
                if (info != null) {
                    setSelfInfo(info);
                }
            }
        });
    }

    /**
     * 同步用户信息到自己的IM账户上
     */
    public static void syncSelfInfo() {
        if (isNotLoggedIn()) {
            return;
        }
        String nickName = AccountManager.getInstance(AppContext.getContext()).getNickName();
        String headImg = AccountManager.getInstance(AppContext.getContext()).getHeadImg();
        String accId = AccountManager.getInstance(AppContext.getContext()).getAccid();
        String sex = AccountManager.getInstance(AppContext.getContext()).getSex();
        // Each field is set only when the account holds a non-empty value, so blank account data
        // is left out of the update instead of being sent.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> customInfo = new HashMap<>();
        if (!StringHelper.isEmptyOrNull(nickName)) {
            info.setNickname(nickName);
        }
        if (!StringHelper.isEmptyOrNull(headImg)) {
            info.setFaceUrl(headImg);
        }
        if (!StringHelper.isEmptyOrNull(accId)) {
            customInfo.put("AccId", accId.getBytes());
        }
        if (!StringHelper.isEmptyOrNull(sex)) {
            // Account sex "1" maps to male and "0" to female; any other non-empty value leaves
            // gender unset.
            if ("1".equals(sex)) {
                info.setGender(V2TIMUserFullInfo.V2TIM_GENDER_MALE);
            } else if ("0".equals(sex)) {
                info.setGender(V2TIMUserFullInfo.V2TIM_GENDER_FEMALE);
            }
        }

        // Age is derived from the stored birthday; a result of 0 or less leaves the "Age" key out.
        int age = TimeUtils.getAge(AccountManager.getInstance(AppContext.getContext()).getBirthDay());
        if (age > 0)
            customInfo.put("Age", String.valueOf(age).getBytes());
        // The custom map is attached even when empty; AccId and Age are the only keys it can hold
        // here.
        info.setCustomInfo(customInfo);
        IdGenerator.applySelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport report = new ErrorReport();
                report.setType(23);
                report.setCode(String.valueOf(code));
                report.setMessage(desc);
                // The whole outgoing profile goes into the report's extra text, so the report
                // carries the values that failed.
                report.setExtra(info.toString());
                report.setEvent("im_modify_self_error");
                ReportUtil.send(report);
            }
        });
    }

    /**
     * Forwards the SDK result to callback, which may be null; it does no login check itself, so
     * its callers do it first.
     */
    private static void applySelfInfo(V2TIMUserFullInfo info, final V2TIMCallback callback) {
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(final int code, final String desc) {
                if (callback != null) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    public static void clearCustomInfo(String fieldName) {
        if (isNotLoggedIn()) {
            return;
        }
        // The request carries only an empty custom map, and the cached selfInfo is left as it is.
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.setCustomInfo(new HashMap<String, byte[]>());
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport report = new ErrorReport();
                report.setType(23);
                report.setCode(String.valueOf(code));
                report.setMessage(desc);
                report.setEvent("im_modify_self_error_frame");
                ReportUtil.send(report);
            }
        });
    }

    public static void updateHeadImg(String headImg) {
        if (isNotLoggedIn()) {
            return;
        }
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        // Only the face URL is set, and the cache is not touched, so getSelfInfo keeps the
        // previous avatar until the next load.
        info.setFaceUrl(headImg);
        V2TIMManager.getInstance().setSelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport report = new ErrorReport();
                report.setType(23);
                report.setCode(String.valueOf(code));
                report.setMessage(desc);
                report.setEvent("im_modify_self_error_headImg");
                ReportUtil.send(report);
            }
        });
    }

    public static void updateCustomField(final String fieldName, String value) {
        if (isNotLoggedIn()) {
            return;
        }
        // Without a cached profile the comparison is skipped and the write always goes out.
        V2TIMUserFullInfo info = getSelfInfo();
        if (info != null) {
            String oldValue = getCustomInfoValue(info, fieldName);
            // getCustomInfoValue returns "" for an absent field. So clearing a field that was
            // never cached counts as unchanged and sends nothing. The comparison is against the
            // cached profile, which a successful write below refreshes.
            if (TextUtils.equals(oldValue, value)) {
                // 数值没有改变
                return;
            }
        }
        info = new V2TIMUserFullInfo();
        HashMap<String, byte[]> customInfo = new HashMap<>();
        // A null or empty value is written as zero bytes; e.g. value null becomes an empty array,
        // which getCustomInfoValue later reads back as "".
        final byte[] newValue = (StringHelper.isEmptyOrNull(value) ? "" : value).getBytes();
        customInfo.put(fieldName, newValue);
        info.setCustomInfo(customInfo);
        IdGenerator.applySelfInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // Copies the cached custom map into a new HashMap, overwrites only fieldName, then
                // swaps the copy in, so later comparisons see the new value without another fetch.
                V2TIMUserFullInfo cached = getSelfInfo();
                if (cached != null) {
                    HashMap<String, byte[]> cachedCustom = new HashMap<>();
                    if (cached.getCustomInfo() != null) {
                        cachedCustom.putAll(cached.getCustomInfo());
                    }
                    cachedCustom.put(fieldName, newValue);
                    cached.setCustomInfo(cachedCustom);
                }
            }

            @Override
            public void onError(int code, String desc) {
                ErrorReport report = new ErrorReport();
                report.setType(23);
                report.setCode(String.valueOf(code));
                report.setMessage(desc);
                // The field name is appended with no separator, e.g. field "Age" gives the event
                // "im_modify_self_errorAge".
                report.setEvent("im_modify_self_error" + fieldName);
                ReportUtil.send(report);
            }
        });
    }

    /**
     * Asks for a single user and hands the consumer the first result, or null for an empty or null
     * list; on an SDK error or when logged out the consumer is never called.
     */
    public static void getUserInfo(String member, final Consumer<V2TIMUserFullInfo> consumer) {
        if (isNotLoggedIn()) {
            return;
        }
        List<String> users = new ArrayList<String>();
        users.add(member);
        V2TIMManager.getInstance().getUsersInfo(users, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                V2TIMUserFullInfo data = null;
                if (null != v2TIMUserFullInfos && v2TIMUserFullInfos.size() > 0) {
                    data = v2TIMUserFullInfos.get(0);
                }
                if (null != consumer) {
                    consumer.accept(data);
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Unlike getUserInfo, SDK failures are passed on to the callback, while the logged-out case
     * returns without calling it at all.
     */
    public static void fetchUsersInfo(List<String> users, final V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (isNotLoggedIn()) {
            return;
        }
        V2TIMManager.getInstance().getUsersInfo(users, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                if (null != callback) {
                    callback.onSuccess(v2TIMUserFullInfos);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (null != callback) {
                    callback.onError(code, desc);
                }
            }
        });
    }

    /**
     * Returns "" rather than null for a null info, custom map or field name, or a missing key, so
     * callers can compare with TextUtils.equals directly.
     */
    public static String getCustomInfoValue(V2TIMUserFullInfo info, String fieldName) {
        String value = "";
        if (info != null && info.getCustomInfo() != null && fieldName != null) {
            byte[] bytes = info.getCustomInfo().get(fieldName);
            if (bytes != null) {
                value = new String(bytes);
            }
        }
        return value;
    }

    public static void logout() {
        // Runs regardless of login state, and selfInfo is left as it is, so getSelfInfo still
        // returns the cached profile afterwards.
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(0);
                errorReport.setEvent("im_logout_error");
                errorReport.setCode(String.valueOf(code));
                errorReport.setMessage(desc);
                // Failures here are reported with type 0 rather than 23, and the extra text
                // carries the account id.
                errorReport.setExtra(AccountManager.getInstance(AppContext.getContext()).getAccid() + " :logout error");
                ReportUtil.send(errorReport);
            }

            @Override
            public void onSuccess() {

            }
        });
    }
}
