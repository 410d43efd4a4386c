/*
 * Exposes native app features to H5 pages running in a WebView, with one public method per call
 * the page can make. Methods ending in Sync return a JSONObject or nothing straight away, and most
 * methods ending in Async take a BridgeCallback that is resolved or rejected later, sometimes more
 * than once. Nearly every call reads its arguments from the "params" object inside the incoming
 * JSON. The bridge holds per-page state: the socket event listener, the gold balance listeners,
 * the photo picker, the loading dialog and the last profile user id. The host should call
 * release() when the page goes away so these listeners and dialogs are detached.
 */
package elvemex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.garvavan.WoWoActBindAccount;
import com.garvavan.WoWoActBindMobile;
import com.garvavan.WoWoActChatRoomAudio;
import com.garvavan.WoWoActFeedback;
import com.garvavan.WoWoActLogin;
import com.garvavan.WoWoActRealNameAuth;
import com.garvavan.WoWoActUserDetail;
import com.sollavo.busniess.nativeh5.dsbridge.BridgeCallback;
import com.sollavo.common.utils.ChatLauncher;
import com.xyz.wowokaihei.R;
import com.sollavo.business.permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5与原生交互接口
 */
public class H5NativeBridge
{
    /**
     * Host activity used to launch screens, show dialogs and check whether the page is still
     * alive; all page navigation in this class starts from it.
     */
    private Activity activity;
    /**
     * Held as a field so the activity result callback set in selectPhotoAsync and release() can
     * reach the picker that is currently shown; it is null before the first pick and after
     * release.
     */
    private ImagePickerDialog photoPicker;

    /**
     * The single socket listener currently registered with EventHub; registerSocketAsync replaces
     * it and unRegisterSocketAsync and release() clear it.
     */
    private EventHub.EventListener eventListener;
    /**
     * Every gold listener added by accountGoldInfoAsync is kept here so release() can remove each
     * one from AirdropCounter; the list grows by one per call until release.
     */
    private List<AirdropCounter.OnCountChangeListener> goldListeners = new ArrayList<>();

    /**
     * The bridge keeps the activity for its whole life, so it should not outlive the page it was
     * created for.
     */
    public H5NativeBridge(Activity context)
    {
        this.activity = context;
    }

    /******************************************** 同步调用 **********************************************/
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject jsonObject)
    {
        // Builds a snapshot of the current user and app state for the page, with flags encoded as
        // the strings "1" and "0" rather than booleans.
        JSONObject result = new JSONObject();

        try
        {
            // Keys are added in order inside one try, so if any getter throws (for example when
            // getUserInfo() returns null) the keys after it are missing but the partial object is
            // still returned.
            AccountManager accountManager = AccountManager.getInstance(activity);
            result.put("nick", accountManager.getNickName());
            result.put("image", accountManager.getHeadImg());
            result.put("ver", AppParams.getAppVer());
            result.put("isLogin", AppParams.isLoggedIn() ? "1" : "0");

            result.put("qid", AppParams.getCleanAppQid());
            result.put("position", AppParams.getProvince());

            result.put("inviteCode", accountManager.getInviteCode());
            result.put("sex", accountManager.getSex());

            // Reports whether notifications are enabled for the app at the time of the call,
            // checked against the host activity.
            result.put("pushStatus", NotificationHelper.isNotificationEnabled(activity) ? "1": "0");
            result.put("beautnum", accountManager.getBeautnum());
            // Concatenating with an empty string turns the role into a string, so the page
            // receives "2" rather than 2; userType below is handled the same way, while superAdmin
            // keeps whatever type the getter returns.
            result.put("familyRole", "" + accountManager.getUserInfo().getFamilyRole());
            result.put("superAdmin", accountManager.getUserInfo().getSuperAdmin());

            result.put("cuteSisterLabel", accountManager.isNewSister() ? "1" : "0");

            result.put("userType", "" + accountManager.getUserInfo().getUserType());

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only opens the login screen; nothing is returned, so the page has to check login state again
     * afterwards, for example via getInfoSync.
     */
    @JavascriptInterface
    public void goToViewLoginSync(JSONObject jsonObject)
    {
        WoWoActLogin.startLogin(activity);
    }

    /**
     * Returns the status bar height under "height" so the page can pad its own header; the value
     * is in whatever unit ScreenUtils reports.
     */
    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject jsonObject)
    {
        JSONObject result = new JSONObject();

        try
        {
            result.put("height", ScreenUtils.getStatusBarHeight(AppContext.getContext()));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Marks the current account as having invited someone; the incoming JSON is ignored.
     */
    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject jsonObject)
    {
        AccountManager.getInstance(activity).setHaveInvited(true);
    }

    /**
     * Stores a string under a key that can be scoped to the logged-in account; getCacheSync must
     * build the key with the same rule to read it back.
     */
    @JavascriptInterface
    public void setCacheSync(JSONObject jsonObject)
    {
        try
        {
            // If "params" is missing this is null and the next line throws; the catch then
            // swallows it, so nothing is stored and the page is not told.
            JSONObject params = jsonObject.optJSONObject("params");
            String key = params.optString("key");
            String value = params.optString("value");
            String bindAccid = params.optString("bindAccid");
            // Example: key "theme" with bindAccid "1" and account id 42 is stored as "theme42";
            // when logged out, or with any other bindAccid, it is stored as plain "theme".
            String target = key;
            if ("1".equals(bindAccid) && AppParams.isLoggedIn())
            {
                target += AppParams.getAccountId();
            }

            PreferenceStore.put(target, value);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads a value written by setCacheSync, building the key with the same account-suffix rule so
     * a bound key is only found while the same account is logged in.
     */
    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject jsonObject)
    {
        JSONObject result = new JSONObject();

        try
        {
            JSONObject params = jsonObject.optJSONObject("params");
            String key = params.optString("key");
            String bindAccid = params.optString("bindAccid");
            String target = key;
            if ("1".equals(bindAccid) && AppParams.isLoggedIn())
            {
                target += AppParams.getAccountId();
            }

            // A key that was never stored yields an empty string; if "params" is missing the
            // exception leaves the result as an empty object with no "result" key.
            result.put("result", PreferenceStore.get(target, ""));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Passes the page's "headFrame" value to IdGenerator.clearCustomInfo; a missing value is
     * passed as an empty string by optString.
     */
    @JavascriptInterface
    public void updateHeadFrameSync(JSONObject jsonObject)
    {
        try
        {
            JSONObject params = jsonObject.optJSONObject("params");
            String frameKey = params.optString("headFrame");
            IdGenerator.clearCustomInfo(frameKey);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /******************************************** 异步调用 **********************************************/
    @JavascriptInterface
    public void goBackAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        // Closes the host activity; the callback is never resolved.
        activity.finish();
    }

    /**
     * Opens the recharge dialog with the page's "payFrom" value; nothing happens without params.
     */
    @JavascriptInterface
    public void showNoMoneyAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            InsufficientBalanceHelper.showRechargeDialog(params.optString("payFrom"));
        }
    }

    /**
     * Opens a URL either as a full page or through JumpExecutor with a given height, depending on
     * heightType.
     */
    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            // optInt yields 0 for a missing or non-numeric value, so a page that sends no
            // heightType gets the full-page branch.
            int heightType = params.optInt("heightType");
            int height = params.optInt("heightValue");
            String url = params.optString("url");

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title_bar_bg", params.optString("barColor"));
            bundle.putBoolean("title_bar_back", params.optBoolean("back"));

            // Only this branch uses the bundle, so barColor and back affect only the full-page
            // case.
            if (heightType == 0)
            {
                AgreementNavigator.openPage(activity, bundle);
            } else
            {
                // heightType 1 means heightValue is in dp and is converted to pixels; any other
                // non-zero type passes heightValue to JumpExecutor unchanged.
                if (1 == heightType)
                {
                    height = DensityUtils.dpToPx(height);
                }

                new JumpExecutor(activity, height, heightType).execute(url);
            }
        }
    }

    /**
     * Takes no callback; the url and height are forwarded as strings on the EventBus so another
     * listener can resize the matching dialog web view.
     */
    @JavascriptInterface
    public void changeDialogWebHeightAsync(JSONObject jsonObject)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            Map<String, String> map = new HashMap<>();
            String url = params.optString("url");
            String height = params.optString("height");
            map.put("url", url);
            map.put("height", height);
            // Event code 33 is what the receiving side listens for; the map values are raw
            // strings, with "" for missing keys.
            EventBus.getInstance().post(33, map);
        }
    }

    /**
     * Posts event code 32 with no payload and returns nothing to the page.
     */
    @JavascriptInterface
    public void closeInfoDialogAsync(JSONObject jsonObject)
    {
        EventBus.getInstance().post(32);
    }

    /**
     * The whole request, including parsing and answering through the callback, is delegated to
     * DsBridgeRequests.
     */
    @JavascriptInterface
    public void nativeRequestAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        DsBridgeRequests.request(jsonObject, handler);
    }

    /**
     * Shows a toast only when "msg" is non-empty, so an empty or missing message is silently
     * ignored.
     */
    @JavascriptInterface
    public void toastAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg))
            {
                ToastUtils.show(msg);
            }
        }
    }

    /**
     * Copies "text" to the clipboard even when it is empty, then shows "msg" as a toast only if it
     * is non-empty.
     */
    @JavascriptInterface
    public void copyAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            String text = params.optString("text");
            SystemUtils.copyToClipboard(activity, text);

            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg))
            {
                ToastUtils.show(msg);
            }
        }
    }

    // 微信授权
    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        // Starts the login flow and resolves the callback with the returned profile fields; there
        // is no rejection path, so if login never reports an update the page gets no answer.
        WxLoginManager.getInstance().login(new RoomEventListener()
        {
            @Override
            public void onRoomUpdated(LoginInfo wxUserInfo)
            {
                JSONObject result = new JSONObject();
                try
                {
                    result.put("name", wxUserInfo.getNickname());
                    result.put("icon", wxUserInfo.getFigureurl());
                    result.put("openId", wxUserInfo.getOpenId());
                    result.put("unionID", wxUserInfo.getUnionid());
                    handler.resolve(result);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Other login events are ignored, so they never reach the page.
            @Override
            public void onRoomEvent(int i, int i1, String s, String s1, String s2)
            {

            }
        });
    }

    /**
     * Resolves with "verifiedStatus" from the identification query, or rejects with an empty
     * message when the query fails.
     */
    @JavascriptInterface
    public void getUserIdentificationAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        RealNameHelper.getInstance().queryIdentification(new RealNameHelper.Callback()
        {
            @Override
            public void onSuccess(IdentificationResult result)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("verifiedStatus", result.getVerifiedStatus());
                    handler.resolve(jsonObject);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure()
            {
                // The empty reason string means the page can only tell that the query failed, not
                // why.
                handler.reject("");
            }
        });
    }

    /**
     * Launches the mini program given by "originalId" at "path"; the callback receives 1 or 0
     * through launchLiteApp.
     */
    @JavascriptInterface
    public void openLiteAppAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            String path = params.optString("path");
            String originalId = params.optString("originalId");
            launchLiteApp(handler, path, originalId);
        }
    }

    /**
     * Tries to open another app, preferring the "url" scheme and falling back to "pkgName" only
     * when url is empty.
     */
    @JavascriptInterface
    public void toOpenAppAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            String url = params.optString("url");
            String pkgName = params.optString("pkgName");
            String logFlag = params.optString("needAwakeLog");

            boolean awakeResult = false;
            // An empty url (including a missing one) selects the package branch, so a page that
            // sends both always gets the scheme attempt.
            if (!TextUtils.isEmpty(url))
            {
                awakeResult = AgreementNavigator.openScheme(activity, url);
            } else
            {
                awakeResult = AgreementNavigator.openPackage(activity, pkgName);
            }

            // 唤醒成功时，logFlag为1则不回调
            if (awakeResult)
            {
                // With needAwakeLog "1" a successful open sends no reply; a failed open is always
                // rejected with a fixed message.
                if (!"1".equals(logFlag))
                {
                    handler.resolveEmpty();
                }
            } else
            {
                handler.reject("唤醒失败");
            }
        }
    }

    /**
     * Profile user id most recently reported by the page; null until userPagePathAsync runs, and
     * "" if the page sent no id.
     */
    private String pageUserId;

    /**
     * Lets the host read the id stored by userPagePathAsync; the bridge itself never uses it.
     */
    public String getPageUserId()
    {
        return pageUserId;
    }

    // 保存个人主页的用户id
    @JavascriptInterface
    public void userPagePathAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        // Only stores the id; the callback is never resolved.
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            pageUserId = params.optString("id");
        }
    }

    /**
     * Opens the bind-mobile screen; the callback is never resolved.
     */
    @JavascriptInterface
    public void goBindMobileAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        WoWoActBindMobile.launch(activity);
    }

    /**
     * Stores the "coin_first" value under a fixed preference key; a missing value is stored as "".
     */
    @JavascriptInterface
    public void notifySetGiftPreferencesSync(JSONObject jsonObject)
    {
        try
        {
            // getJSONObject throws when "params" is missing, so in that case nothing is stored and
            // the exception is only printed.
            JSONObject params = jsonObject.getJSONObject("params");
            if (null != params)
            {
                String coin_first = params.optString("coin_first");
                PreferenceStore.put("key_gift_coin_first", coin_first);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts event code 50 with no payload; the incoming JSON is ignored.
     */
    @JavascriptInterface
    public void notifyGoldenEggsNumSync(JSONObject jsonObject)
    {
        EventBus.getInstance().post(50);
    }

    /**
     * Rebuilds the local user info from a login response serialized by the page and resolves with
     * no data once done.
     */
    @JavascriptInterface
    public void setUserInfoAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            JSONObject params = jsonObject.getJSONObject("params");
            if (null != params)
            {
                String userinfos = params.optString("userinfos");
                if (!TextUtils.isEmpty(userinfos))
                {
                    LoginResponse response = JsonUtils.fromJson(userinfos, LoginResponse.class);
                    // The response must parse and carry code "0"; otherwise the callback is never
                    // resolved, so the page gets no error either.
                    if (response != null && "0".equals(response.getCode()))
                    {
                        ValueHolder holder = new ValueHolder();
                        int type = params.optInt("type");
                        // type 1 sets status 6 and type 2 sets status 7; any other type, including
                        // a missing one read as 0, leaves the holder's status untouched.
                        switch (type)
                        {
                            case 1:
                                holder.setStatus(6);
                                break;
                            case 2:
                                holder.setStatus(7);
                                break;
                        }

                        // The same type read above is passed on along with the holder, so both
                        // must come from one value.
                        new LoginParser().buildUserInfo(response, type, holder);

                        handler.resolveEmpty();
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps a numeric "type" from the page to a native screen; unknown or missing types, read as 0,
     * open nothing, and the callback is never resolved.
     */
    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            // A missing "params" throws here and the catch ends the call without navigating.
            JSONObject params = jsonObject.getJSONObject("params");
            if (null != params)
            {
                int type = params.optInt("type");
                // Cases 7, 8, 9 and 12 use the application context rather than the activity; the
                // other cases start from the activity.
                switch (type)
                {
                    case 1:
                        AgreementNavigator.openPageOne(activity);
                        break;

                    case 2:
                        AgreementNavigator.openPageTwo(activity);
                        break;

                    case 3:
                        AgreementNavigator.openPageThree(activity);
                        break;

                    case 4:
                        AgreementNavigator.openPageFour(activity);
                        break;

                    case 5:
                        ActivityLauncher.launch(activity, WoWoActRealNameAuth.class);
                        break;

                    case 6:
                        AgreementNavigator.openPageSix(activity);
                        break;

                    case 7:
                        String values = params.optString("values");
                        // "values" carries the URL to open for this type.
                        AgreementNavigator.openUrlPage(AppContext.getContext(), values);
                        break;

                    case 8:
                        String id = params.optString("values");
                        String sourceType = params.optString("subSource");
                        // "values" carries the room id here, and "subSource" is parsed to an int,
                        // with 1 as the fallback passed to parseIntOrDefault.
                        WoWoActChatRoomAudio.openRoomWithSubSource(AppContext.getContext(), id, 7, "", StringHelper.parseIntOrDefault(sourceType, 1), "");
                        break;

                    case 9:
                        String userId = params.optString("values");
                        Bundle bundle = new Bundle();
                        bundle.putString("tagaccid", userId);
                        // "values" carries the user id here, passed to the user detail screen
                        // under the "tagaccid" extra.
                        ActivityLauncher.launch(AppContext.getContext(), WoWoActUserDetail.class, bundle);
                        break;

                    case 10:
                        ActivityLauncher.launch(activity, WoWoActBindAccount.class);
                        break;

                    case 11:
                        String groupId = params.optString("groupId");
                        String groupName = params.optString("groupName");
                        String groupType = params.optString("groupType");
                        // The three group fields are passed as strings exactly as read, "" when
                        // missing.
                        ChatLauncher.openGroupChat(activity, groupId, groupName, groupType);
                        break;

                    case 12:
                        String categoryId = params.optString("values");
                        boolean editAvatar = params.optBoolean("editAvatar");
                        AgreementNavigator.openEditPage(AppContext.getContext(), categoryId, editAvatar);
                        break;

                    case 13:
                        String nickName = params.optString("nickName");
                        String inviteCode = params.optString("inviteCode");
                        String accId = params.optString("accId");
                        // The arguments go in the order inviteCode, accId, nickName, which differs
                        // from the order they are read.
                        ChatLauncher.openSingleChat(activity, inviteCode, accId, nickName);
                        break;

                    case 14:
                        ActivityLauncher.launch(activity, WoWoActFeedback.class);
                        break;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Resolves with whatever PollingRequester last stored in its static field, without making a
     * new request.
     */
    @JavascriptInterface
    public void getPollingDataAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        handler.resolve(PollingRequester.lastResponse);
    }

    /**
     * Registers a listener that resolves the same callback with the bonus, gold and gift coin
     * balances, as strings, every time the counts change.
     */
    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        AirdropCounter.OnCountChangeListener goldListener = new AirdropCounter.OnCountChangeListener()
        {
            @Override
            public void onCountChanged(double bonus, int gold, int giftCoin)
            {
                JSONObject jsonObject = new JSONObject();
                try
                {
                    jsonObject.put("bonus_balance", String.valueOf(bonus));
                    jsonObject.put("gold_balance", String.valueOf(gold));
                    jsonObject.put("gift_coin_balance", String.valueOf(giftCoin));
                    handler.resolve(jsonObject);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        // The listener is kept before it is registered so release() can remove it; calling this
        // method twice leaves two listeners resolving their own callbacks.
        goldListeners.add(goldListener);
        AirdropCounter.getInstance().addOnCountChangeListener(goldListener);
    }

    /**
     * Navigates to the page opened by openPageFour first, then logs the account out and shows a
     * fixed toast; the callback is never resolved.
     */
    @JavascriptInterface
    public void userLogOffAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        AgreementNavigator.openPageFour(activity);
        AccountManager.getInstance(activity).logout();
        ToastUtils.show(R.string.aq);
    }

    /**
     * Passes the page's params, possibly null, to InstalledAppsChecker and resolves with its
     * result; if the check throws, the page gets no answer.
     */
    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            JSONObject params = jsonObject.optJSONObject("params");
            InstalledAppsChecker checker = new InstalledAppsChecker();
            handler.resolve(checker.checkInstalledApps(params));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saving is handed to PictureSaver on the main thread, and it receives the callback so it can
     * answer the page itself.
     */
    @JavascriptInterface
    public void savePictureAsync(final JSONObject jsonObject, final BridgeCallback handler)
    {
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                PictureSaver saver = new PictureSaver(activity, jsonObject, handler);
                saver.save();
            }
        });
    }

    /**
     * Requests storage permissions on the main thread and starts ShareHelper only once they are
     * granted; the callback is never resolved here.
     */
    @JavascriptInterface
    public void shareAsync(final JSONObject jsonObject, final BridgeCallback handler)
    {
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Both read and write storage permissions are requested together under request
                // code 2.
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        ShareHelper shareHelper = new ShareHelper();
                        shareHelper.setup(activity, jsonObject);
                    }

                    @Override
                    public void onDenied()
                    {
                        // On denial the settings dialog is shown with the same request code, and
                        // sharing does not start.
                        PermissionManager.getInstance().showSettingsDialog(activity, 2);
                    }
                });
            }
        });
    }

    /**
     * Same permission flow as shareAsync, but ImageShareTask receives the callback and is
     * responsible for answering the page.
     */
    @JavascriptInterface
    public void sharePictureAsync(final JSONObject jsonObject, final BridgeCallback handler)
    {
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback()
                {
                    @Override
                    public void onGranted()
                    {
                        // Created only after permission is granted, so a denial leaves the
                        // callback unresolved.
                        ImageShareTask imageShareTask = new ImageShareTask(jsonObject, activity, handler);
                        imageShareTask.share();
                    }

                    @Override
                    public void onDenied()
                    {
                        PermissionManager.getInstance().showSettingsDialog(activity, 2);
                    }
                });
            }
        });
    }

    /**
     * Opens the system notification settings; the page can re-check the result through
     * getInfoSync's "pushStatus".
     */
    @JavascriptInterface
    public void goPushViewAsync(final JSONObject jsonObject, final BridgeCallback handler)
    {
        NotificationHelper.openNotificationSettings(activity);
    }

    /**
     * Resolves with 1 when WeChatPay.launchMiniProgram reports a launch and 0 otherwise, always as
     * a number.
     */
    private void launchLiteApp(BridgeCallback handler, String path, String appID)
    {
        boolean result = WeChatPay.launchMiniProgram(activity, path, appID);
        handler.resolve(result ? 1 : 0);
    }

    /**
     * Compresses the image at "path" on a worker thread, uploads it and resolves on the main
     * thread with "imageUrl", or with an empty object on any failure.
     */
    @JavascriptInterface
    public void upLoadFileAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            final String path = params.optString("path");
            // Deletion of the source files is opt-in; without "needDelete" both files are kept.
            final boolean needDelete = params.optBoolean("needDelete", false);

            // Compression and upload run off the calling thread; every reply is posted back to the
            // main thread.
            ThreadPools.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    // A null result means compression failed, so the page gets an empty object and
                    // no upload is attempted.
                    final File file = ImageCompressor.compressImage(path);
                    if (null == file)
                    {
                        ThreadUtils2.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                handler.resolve(new JSONObject());
                            }
                        });
                        return;
                    }
                    // The compressed copy is uploaded, not the original path.
                    TencentUploader.getInstance().upload(file.getAbsolutePath(), new TencentUploader.UploadCallback()
                    {
                        @Override
                        public void onSuccess(final String imageUrl)
                        {
                            try
                            {
                                // When requested, both the compressed file and the original are
                                // deleted before replying, on success and failure alike; a delete
                                // error is printed and does not stop the reply.
                                if (needDelete)
                                {
                                    file.delete();
                                    File origin = new File(path);
                                    if (origin.exists())
                                    {
                                        origin.delete();
                                    }
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            // A successful upload is the only case where the result contains
                            // "imageUrl", which is how the page tells success from failure.
                            ThreadUtils2.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    JSONObject result = new JSONObject();

                                    try
                                    {
                                        result.put("imageUrl", imageUrl);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }

                                    handler.resolve(result);
                                }
                            });
                        }

                        @Override
                        public void onFailure()
                        {
                            try
                            {
                                // The same cleanup as on success, so needDelete removes the files
                                // even when nothing was uploaded.
                                if (needDelete)
                                {
                                    file.delete();
                                    File origin = new File(path);
                                    if (origin.exists())
                                    {
                                        origin.delete();
                                    }
                                }
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                            ThreadUtils2.runOnMainThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    JSONObject result = new JSONObject();

                                    // Failure is reported as an empty object rather than a
                                    // rejection.
                                    handler.resolve(result);
                                }
                            });
                        }
                    });

                }
            });
        }
    }

    /**
     * Forwards the five activity fields to ActivityLogger2; missing fields are sent as "" and the
     * callback is never resolved.
     */
    @JavascriptInterface
    public void uploadActivityLogAsync(final JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null != params)
        {
            String logId = params.optString("actentryid");
            String actId = params.optString("actid");
            String actType = params.optString("acttype");
            String materialId = params.optString("materialid");
            String activityType = params.optString("type");

            // acttype is passed before actid, so the argument order differs from the order the
            // fields are read.
            ActivityLogger2.reportActivity(logId, actType, actId, materialId, activityType);
        }
    }

    /**
     * Replaces any previous socket subscription with one that forwards events whose type is in
     * "socketTypeList" to the EventBus.
     */
    @JavascriptInterface
    public void registerSocketAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null == params)
        {
            return;
        }

        // Removing the old listener first keeps at most one socket listener registered per bridge.
        EventHub.getInstance().removeListener(eventListener);

        // A missing or empty list still registers a listener, but it matches no event type.
        JSONArray array = params.optJSONArray("socketTypeList");
        final List<String> socketTypes = new ArrayList<>();
        if (null != array)
        {
            for (int i = 0; i < array.length(); i++)
            {
                socketTypes.add(array.optString(i));
            }
        }

        // The listener captures socketTypes, so each registration filters by the list sent with
        // that call.
        eventListener = new EventHub.EventListener()
        {
            @Override
            public void onEvent(JSONObject data, String handleKey)
            {
                // Once the activity is gone the listener unregisters itself on the next event
                // instead of forwarding it.
                if(ActivityUtils.isActivityDead(activity))
                {
                    EventHub.getInstance().removeListener(eventListener);
                    eventListener = null;
                    return;
                }

                // Example: with list ["a","b"], an event with key "b" and null data is posted as
                // {"socketType":"b"}, while an event with key "c" is dropped.
                if (socketTypes.contains(handleKey))
                {
                    try
                    {
                        if(null == data)
                        {
                            data = new JSONObject();
                        }
                        // The incoming data object itself gains the "socketType" field before it
                        // is posted.
                        data.put("socketType", handleKey);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // 外部webview注册监听事件
                    EventBus.getInstance().post(24, data);
                }
            }
        };

        // The listener is added only after the old one was removed and the new one fully built.
        EventHub.getInstance().addListener(eventListener);

        try
        {
            // Registration always answers {"code":0}, even when the list was empty.
            JSONObject result = new JSONObject();
            result.put("code", 0);
            handler.resolve(result);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes the current socket listener and clears the field; the callback is never resolved.
     */
    @JavascriptInterface
    public void unRegisterSocketAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        EventHub.getInstance().removeListener(eventListener);
        eventListener = null;
    }

    /**
     * Passes "socketType" and "function" to EventHub.logEvent; nothing happens without params.
     */
    @JavascriptInterface
    public void sendSocketCodeAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        JSONObject params = jsonObject.optJSONObject("params");
        if (null == params)
        {
            return;
        }

        String socketType = params.optString("socketType");
        String function = params.optString("function");

        EventHub.getInstance().logEvent(socketType, function);
    }

    /**
     * AlipayAuthHelper receives the callback and answers the page; a missing "params" throws here
     * and the page gets no reply.
     */
    @JavascriptInterface
    public void alipayAuthAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            JSONObject params = jsonObject.getJSONObject("params");
            String authInfo = params.optString("authInfo");

            AlipayAuthHelper alipayAuthHelper = new AlipayAuthHelper(handler);
            alipayAuthHelper.startAuth(activity, authInfo);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts log collection, then uploads the logs; any exception is ignored and the callback is
     * never resolved.
     */
    @JavascriptInterface
    public void upRtcLogAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            LogCollector.getInstance().start(AppContext.getContext());
            LogUploader.getInstance().upload(AppContext.getContext());
        } catch (Exception e)
        {
        }
    }

    /**
     * Every outcome is reported through resolve, never reject, as a "code" and "msg" pair so the
     * page checks code instead of success or failure.
     */
    @JavascriptInterface
    public void wxPayAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        try
        {
            JSONObject params = jsonObject.getJSONObject("params");
            // A false return means the payment could not be started; the callback result is then
            // reported by the branch below.
            boolean result = WeChatPay.payWithWeChat(params, new ResultCallback2<Boolean>()
            {
                @Override
                public void onSuccess(Boolean object)
                {
                    JSONObject result = new JSONObject();
                    try
                    {
                        result.put("code", 0);
                        result.put("msg", "");
                        handler.resolve(result);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage)
                {
                    JSONObject json = new JSONObject();
                    try
                    {
                        json.put("code", errorCode);
                        json.put("msg", errorMessage);
                        handler.resolve(json);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Example: if payWithWeChat returns false, the page receives {"code":-1} with a fixed
            // message.
            if(!result)
            {
                try
                {
                    JSONObject json = new JSONObject();
                    json.put("code", -1);
                    json.put("msg", "调用异常");
                    handler.resolve(json);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception e)
        {
            // A missing "params" or a throwing call lands here and is also answered with code -1
            // and a different fixed message.
            e.printStackTrace();

            try
            {
                JSONObject json = new JSONObject();
                json.put("code", -1);
                json.put("msg", "解析异常");
                handler.resolve(json);
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lets the user pick and crop an image, then compresses and uploads it, resolving with
     * "imageUrl" or with an empty object.
     */
    @JavascriptInterface
    public void selectPhotoAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The picker needs a live activity, so a finished page gets no dialog and no
                // reply.
                if (ActivityUtils.isActivityDead(activity))
                {
                    return;
                }

                // A new picker replaces the field each time; the result callback below reads the
                // field, so results go to the latest picker.
                photoPicker = new ImagePickerDialog(activity);
                ((BaseActivity) activity).setActivityResultCallback(new ActivityResultCallback()
                {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data)
                    {
                        // After release() the field is null and late activity results are dropped.
                        if (photoPicker != null)
                        {
                            photoPicker.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                });

                photoPicker.setImageResultListener(new ImagePickerDialog.ImageResultListener()
                {
                    @Override
                    public void onImageResult(int requestCode, final String filePath)
                    {
                        // If the picked file is missing the method returns before showing the
                        // loading dialog, and the callback is never resolved.
                        final File file = new File(filePath);
                        if (!file.exists())
                        {
                            return;
                        }

                        // 压缩上传
                        showLoading();
                        // Compression and upload run on a worker thread after the loading dialog
                        // is shown; each branch below hides it on the main thread before replying.
                        ThreadPools.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                final File newFile = ImageCompressor.compressImage(filePath);
                                // A null file means compression failed, which is answered with an
                                // empty object like an upload failure.
                                if (null != newFile)
                                {
                                    TencentUploader.getInstance().upload(newFile.getAbsolutePath(), new TencentUploader.UploadCallback()
                                    {
                                        @Override
                                        public void onSuccess(final String imageUrl)
                                        {
                                            ThreadUtils2.runOnMainThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    hideLoading();
                                                    JSONObject result = new JSONObject();

                                                    try
                                                    {
                                                        result.put("imageUrl", imageUrl);
                                                    } catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                    }

                                                    handler.resolve(result);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure()
                                        {
                                            ThreadUtils2.runOnMainThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    hideLoading();
                                                    JSONObject result = new JSONObject();

                                                    handler.resolve(result);
                                                }
                                            });
                                        }
                                    });
                                } else
                                {
                                    // The compression failure path must also hide the loading
                                    // dialog, or it would stay on screen.
                                    ThreadUtils2.runOnMainThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            hideLoading();
                                            handler.resolve(new JSONObject());
                                        }
                                    });
                                }

                            }
                        });
                    }
                });
                // Cropping is enabled before the dialog is shown.
                photoPicker.setCropEnabled(true);
                photoPicker.show();
            }
        });
    }

    /**
     * Shows a voice verification dialog and resolves with {"success": flag} once it reports a
     * result.
     */
    @JavascriptInterface
    public void checkVoiceAsync(JSONObject jsonObject, final BridgeCallback handler)
    {
        VoiceVerifyDialog voiceVerifyDialog = new VoiceVerifyDialog(activity, 0, new Consumer<Boolean>()
        {
            @Override
            public void accept(Boolean flag)
            {
                JSONObject json = new JSONObject();
                try
                {
                    json.put("success", flag);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                handler.resolve(json);
            }
        });

        voiceVerifyDialog.show();
    }

    /**
     * Created on first use by showLoading and reused afterwards; hideLoading only dismisses it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Detaches everything the bridge registered: the socket listener, every gold listener, the
     * picker and the loading dialog.
     */
    public void release()
    {
        EventHub.getInstance().removeListener(eventListener);
        eventListener = null;
        for (AirdropCounter.OnCountChangeListener goldListener : goldListeners)
        {
            AirdropCounter.getInstance().removeOnCountChangeListener(goldListener);
        }
        goldListeners.clear();

        // Dismissing and clearing the picker also makes the activity result callback ignore later
        // results.
        if (null != photoPicker)
        {
            photoPicker.dismiss();
            photoPicker = null;
        }

        // Called last so a loading dialog left open by an unfinished upload does not outlive the
        // page.
        hideLoading();
    }

    /**
     * Shows the shared loading dialog unless the activity is already dead.
     */
    public void showLoading()
    {
        if (ActivityUtils.isActivityDead(activity))
        {
            return;
        }

        // The dialog is created only once, so repeated calls reuse the same instance.
        if (null == loadingDialog)
        {
            loadingDialog = LoadingDialogFactory.create(activity);
            loadingDialog.show();
        }

        loadingDialog.show();
    }

    /**
     * Only dismisses a dialog that is showing; the instance is kept for the next showLoading.
     */
    public void hideLoading()
    {
        if (null != loadingDialog && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

}
