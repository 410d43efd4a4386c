/*
 * Every request goes through the private post method, which sends a form through HttpUtils and
 * compares the reply's code with an expected value. That value is "0" for the edit endpoint and
 * "200" for all others. postFor adds JSON parsing of the data into a given class. The profile-edit
 * calls all reach updateUserInfo(HashMap). sync fetches the user's own profile and merges it into
 * the stored account through updateUserInfo(JSONObject). The class holds no state beyond its
 * single instance.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's own profile and tags, and the user and CP queries of the profile, chat and room
 * screens. Profile edits (nickname, signature, head image, tags, other fields) go to the edit-info
 * endpoint, whose reply carries the new values with their review states; the other requests take
 * the "200" envelope of the user API hosts.
 */
public class TagApi {

    /**
     * Created eagerly, and the constructor is private. The static search method uses it to reach
     * the instance method post.
     */
    private static final TagApi INSTANCE = new TagApi();

    public static TagApi getInstance() {
        return INSTANCE;
    }

    private TagApi() {
    }

    /**
     * The tag map is sent unchanged as form fields, so its keys must be the edit endpoint's field
     * names.
     */
    public void updateTags(HashMap<String, String> tags, ResultCallback2<String> callback) {
        updateUserInfo(tags, callback);
    }

    /**
     * Uses the same edit request as any other field. getUserByNickname reads the data that comes
     * back.
     */
    public void examineNickname(HashMap<String, String> params, ResultCallback2<String> callback) {
        updateUserInfo(params, callback);
    }

    /**
     * Sends the changed fields; success hands on the reply's data, which parseUserBean reads.
     */
    public void updateUserInfo(HashMap<String, String> fields, ResultCallback2<String> callback) {
        // Unlike the other requests, this one treats "0" as success.
        post(ApiUrls.editUserInfoUrl, fields, "0", callback);
    }

    public void updateSignature(String signature, final ResultCallback2<Boolean> callback) {
        HashMap<String, String> fields = new HashMap<>();
        // The signature goes under "signatureExamine". On success the reply data is dropped and
        // only true is passed on.
        fields.put("signatureExamine", signature);
        updateUserInfo(fields, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server's numeric code and message are passed through unchanged.
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * The user of an edit reply (the data that updateUserInfo hands on), or null when it does not
     * parse.
     */
    public UserInfo4 parseUserBean(String data) {
        // Null or "" returns null without calling the parser.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        return JsonUtils.parseObject(data, UserInfo4.class);
    }

    /**
     * The user of a nickname review reply (what examineNickname hands on).
     */
    public UserInfo4 getUserByNickname(String data) {
        return parseUserBean(data);
    }

    public void getUserInfo(String accid, ResultCallback2<UserInfo4> callback) {
        // The request and its reply handling belong to RoomApi, not to post here.
        RoomApi.getUserInfo(accid, callback);
    }

    public void fetchUserBean(String accid, ResultCallback2<UserInfo4> callback) {
        getUserInfo(accid, callback);
    }

    /**
     * Fetches the logged-in user's profile and stores it in the account (see updateUserInfo).
     */
    public void sync() {
        // When the user is logged out, no request is sent and nothing is saved.
        if (!AccountManager.getInstance(AppContext.getContext()).isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The target is the current accid, so the reply is the user's own profile.
        params.put("targetAccid", AppParams.getCurrentAccid());
        post(ApiUrls.userInfoQueryUrl, params, "200", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Data that is not a JSON object throws here, only the stack trace is printed,
                    // and the stored account stays as it was.
                    updateUserInfo(new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies changed profile fields (the long connection's USER_INFO_CHANGE data, or a fetched
     * profile) to the logged-in account and saves it; absent fields stay as they are.
     */
    public void updateUserInfo(JSONObject data) {
        AccountManager accountManager = AccountManager.getInstance(AppContext.getContext());
        LoginAccount user = accountManager.getUserInfo();
        // Nothing is changed or saved when data is null, no account is stored, or the user is
        // logged out.
        if (data == null || user == null || !accountManager.isLoggedIn()) {
            return;
        }
        if (data.has("nickName")) {
            user.setNickName(data.optString("nickName"));
        }
        if (data.has("headImage")) {
            user.setHeadImg(data.optString("headImage"));
        }
        if (data.has("sex")) {
            user.setSex(data.optString("sex"));
        }
        if (data.has("birthDay")) {
            user.setBirthDay(data.optString("birthDay"));
        }
        // Status and review text are always written together. If "nickNameExamine" is missing,
        // optString gives "", so {"nickNameStatus":"1"} clears the stored review text.
        if (data.has("nickNameStatus")) {
            user.setNicknameStatus(data.optString("nickNameStatus"));
            user.setNicknameReview(data.optString("nickNameExamine"));
        }
        if (data.has("headImageStatus")) {
            user.setAvatarStatus(data.optString("headImageStatus"));
            user.setAvatarReview(data.optString("headImageExamine"));
        }
        if (data.has("cuteSisterLabel")) {
            // Only the exact text "1" gives true. "0", "" or any other value gives false.
            user.setNewSister(TextUtils.equals("1", data.optString("cuteSisterLabel")));
        }
        if (data.has("cuteSisterTag")) {
            user.setCuteSisterTag(TextUtils.equals("1", data.optString("cuteSisterTag")));
        }
        if (data.has("userType")) {
            user.setUserType(data.optString("userType"));
        }
        // Saved once after all the checks, even when none of the keys were present.
        accountManager.saveUser(user, null);
    }

    /** The logged-in user's CP. */
    public void getCpInfo(ResultCallback2<CpInfo> callback) {
        fetchCpInfo(AppParams.getCurrentAccid(), callback);
    }

    /** The CP of one user. */
    public void fetchCpInfo(String accid, ResultCallback2<CpInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);
        // Expects code "200" and parses the data into CpInfo through postFor.
        postFor(ApiUrls.coupleCpInfoUrl, params, CpInfo.class, callback);
    }

    /** The intimacy between the logged-in user and another one. */
    public void getIntimacy(String otherAccid, ResultCallback2<CpIntimacy> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", otherAccid);
        postFor(ApiUrls.cpIntimacyInfoUrl, params, CpIntimacy.class, callback);
    }

    /** The CP task's failure notice, as its JSON text (failDays, rateNum, message). */
    public void getCpTaskFailNotice(ResultCallback2<String> callback) {
        // Sends an empty form and passes the data on as raw JSON text without parsing it.
        post(ApiUrls.cpFailNoticeUrl, new HashMap<String, String>(), "200", callback);
    }

    /** The gift wall of one user: its total, its lit count and its gifts. */
    public void getGiftWall(String accid, final GiftWallCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", accid);
        // Only onSuccess is overridden. A failed reply, or data that fails to parse, never reaches
        // the GiftWallCallback from here.
        post(ApiUrls.giftWallBriefUrl, params, "200", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject wall = new JSONObject(data);
                    JSONArray gifts = wall.optJSONArray("list");
                    // A missing "list" becomes "[]", so parseList gets an empty array. A missing
                    // "total" or "lighted" becomes "".
                    callback.onSuccess(wall.optString("total"), wall.optString("lighted"),
                            JsonUtils.parseList(gifts == null ? "[]" : gifts.toString(), GiftItem3.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Searches users (and the rooms they are in) by keyword; cursor is the one the previous page
     * gave ("" for the first page), and the result carries the next one.
     */
    public static void search(String keyword, String cursor, final ResultCallback3<List<SearchUser>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword);
        // A null cursor is sent as "", the same as a request for the first page.
        params.put("pageParams", cursor == null ? "" : cursor);
        INSTANCE.post(ApiUrls.searchRoomUrl, params, "200", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                List<SearchUser> users = new ArrayList<>();
                // The defaults mean that a reply which fails to parse still reaches onResult, with
                // whatever users were collected before the exception and the next cursor if it was
                // already read.
                String next = "";
                try {
                    JSONObject page = new JSONObject(data);
                    next = page.optString("pageParams");
                    JSONArray list = page.optJSONArray("list");
                    // A missing "list" skips the loop, so the result is an empty list.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        users.add(toSearchUser(list.optJSONObject(i)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(users, next);
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failure uses the other onResult form, which carries the int code and the message
                // instead of a list.
                callback.onResult(code, msg);
            }
        });
    }

    private static SearchUser toSearchUser(JSONObject item) {
        // Most fields come from UserProfile2's parse of the item. Only "section" is read straight
        // from the raw JSON.
        UserProfile2 profile = UserProfile2.parse(item);
        SearchUser user = new SearchUser();
        user.setAccId(profile.getAccId());
        user.setInviteCode(profile.getInviteCode());
        user.setGender(profile.getGender());
        user.setAge(profile.getAge());
        user.setCpLevel(profile.getCpLevel());
        user.setRoomId(profile.getRoomId());
        user.setInRoom(profile.getInRoom());
        user.setNickName(profile.getNickName());
        user.setAvatar(profile.getAvatar());
        user.setPropHeadFrame(profile.getPropHeadFrame());
        user.setSection(item.optString("section"));
        return user;
    }

    /**
     * Wraps post with code "200" and turns success data into the given class. Failures pass
     * through unchanged.
     */
    private <T> void postFor(String url, Map<String, String> params, final Class<T> type, final ResultCallback2<T> callback) {
        post(url, params, "200", new ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                callback.onSuccess(JsonUtils.parseObject(data, type));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /**
     * Posts the form; a reply with okCode hands its data (as text) to onSuccess, any other reply
     * (or none) goes to onFailure with the server's message.
     */
    private void post(String url, Map<String, String> params, final String okCode, final ResultCallback2<String> callback) {
        HttpUtils.post(url, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                // These defaults survive when the body is not JSON, for example "" after a failed
                // request. onFailure then gets the parse of "-1" and the default message.
                String code = "-1";
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    // Uses "msg" first, then "message", and "" when neither is present.
                    msg = json.optString("msg", json.optString("message"));
                    // An exact text match is required. A reply of {"code":"0","data":{...}}
                    // succeeds for the edit endpoint, but the same reply counts as a failure where
                    // "200" is expected.
                    if (TextUtils.equals(okCode, code)) {
                        if (callback != null) {
                            // An object under "data" is handed on as its JSON text, and a missing
                            // "data" as "".
                            callback.onSuccess(json.optString("data"));
                        }
                        // Returns so that a successful reply never also reaches onFailure.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Reached for any other code and after any parse exception. The code text is
                    // turned into an int for the callback.
                    callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }
}
