/*
 * Wraps server endpoints for game invitations, play-together lists, free-time stages, character
 * choices, tags and play-type settings. Each method builds a map of string parameters, sends it
 * with HttpUtils.request to a URL from ApiUrls, and parses the JSON reply inside a StringCallback,
 * where only a code of "200" counts as success. Parse errors are caught and printed. The caller
 * then gets a failure, empty lists or false, depending on the method. Every callback may be null:
 * the request still goes out, but its outcome is dropped.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameInviteApi {
    /**
     * Requests one page of invitor users. The page argument picks the endpoint. gameId and
     * freeStage are each sent under two keys, so both the plain and the query names reach the
     * server.
     */
    public static void fetchInvitorPage(String pageParams,
                                        String batchId,
                                        String page,
                                        String gameId,
                                        String freeStage,
                                        final InvitorPageCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("pageParams", pageParams);
        params.put("batchId", batchId);
        params.put("gameType", gameId);
        params.put("timeStage", freeStage);
        params.put("queryGameId", gameId);
        params.put("queryFreeStage", freeStage);

        // Page "1", "3" and "2" each select their own endpoint; any other value leaves the URL
        // empty.
        String url = "";
        if ("1".equals(page)) {
            url = ApiUrls.listBoyInvitorUrl;
        } else if ("3".equals(page)) {
            url = ApiUrls.listMyPublicInvitorUrl;
        } else if ("2".equals(page)) {
            url = ApiUrls.listDatasUrl;
        }

        HttpUtils.request(url, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "";
                List<UserItem> items = null;
                // These locals shadow the request arguments with the same names, so the callback
                // reports the paging values the server returned, not the ones that were sent.
                String pageParams = "";
                String batchId = "";
                String resultPage = "";
                try {
                    // A reply that is not valid JSON throws here while msg is still empty, so the
                    // caller gets onFailure with an empty message.
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        // If a "200" reply has no data object, the next call throws; the catch
                        // leaves items null, and the caller gets onFailure with the msg already
                        // read.
                        JSONObject data = json.optJSONObject("data");
                        pageParams = data.optString("pageParams");
                        // For most pages the batch id comes from requestId; page "2" overrides it
                        // below with batchId.
                        batchId = data.optString("requestId");
                        resultPage = data.optString("page");

                        // The outer page argument decides this, not resultPage. Page "2" reads its
                        // users from datas, and the others read them from gameInvitors.
                        if ("2".equals(page)) {
                            items = JsonUtils.parseList(data.optString("datas"), UserItem.class);
                            batchId = data.optString("batchId");
                        } else {
                            items = JsonUtils.parseList(data.optString("gameInvitors"), UserItem.class);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    // Success depends only on items having been set after a "200" code. A non-200
                    // code reports the server msg, which may be empty.
                    if (items != null) {
                        callback.onSuccess(items, pageParams, batchId, resultPage);
                    } else {
                        callback.onFailure(msg);
                    }
                }
            }
        });
    }


    /**
     * Fetches boy invitors with no parameters. The remaining match count defaults to 0 when the
     * reply lacks it.
     */
    public static void fetchBoyInvitors(final BoyInvitorsCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.request(ApiUrls.listBoyInvitorV2Url, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<BoyInvitorInfo> imUserInfos = null;
                int remainMatchTimes = 0;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        remainMatchTimes = data.optInt("remainMatchTimes", 0);
                        imUserInfos = JsonUtils.parseList(data.optString("boyInvitorInfos"), BoyInvitorInfo.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    // A non-200 code or a parse error ends in onFailure with the server msg, or
                    // with an empty string if none was read.
                    if (imUserInfos != null) {
                        callback.onSuccess(imUserInfos, remainMatchTimes);
                    } else {
                        callback.onFailure(msg);
                    }
                }
            }
        });
    }

    /**
     * Fetches the play-together list with no parameters. It succeeds only when the list parsed
     * from togetherDatas is non-null.
     */
    public static void fetchTogetherDatas(final TogetherCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.request(ApiUrls.playTogetherDataUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<InviteItem> items = null;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        items = JsonUtils.parseList(data.optString("togetherDatas"), InviteItem.class);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    if (items != null) {
                        callback.onSuccess(items);
                    } else {
                        callback.onFailure(msg);
                    }
                }
            }
        });
    }

    /**
     * Sends the chosen free-time stage. The failure message starts as a fixed default. The server
     * msg replaces it, and optString falls back to the default when the reply has no msg.
     */
    public static void submitTimeStage(String timeStage, final ResultCallback3<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("timeStage", timeStage);
        HttpUtils.request(ApiUrls.setFreeStageUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        // With a null callback, a "200" reply does not return here; it falls
                        // through to the null check below, so nothing is reported. Because
                        // onResult(true) runs inside the try, an exception thrown by it is caught
                        // and followed by onResult(false, msg).
                        if (callback != null) {
                            callback.onResult(true, "");
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(false, msg);
                }
            }
        });
    }

    /**
     * Publishes the user's invitation with the stage, the device id from AppParams, the game id
     * under the server key palyTypeId, and the character ids. The reply is handled the same way as
     * in submitTimeStage.
     */
    public static void submitCharacterChoice(String timeStage, String gameId, String characterIds, ResultCallback3<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("timeStage", timeStage);
        params.put("shumeiDeviceId", AppParams.getSmDeviceId());
        params.put("palyTypeId", gameId);
        params.put("userCharacterIds", characterIds);

        HttpUtils.request(ApiUrls.publicGameInvitorUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onResult(true, "");
                            return;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    callback.onResult(false, msg);
                }
            }
        });
    }

    /**
     * A null or empty tag string leaves out the tags key, so the request goes out with no
     * parameters.
     */
    public static void submitTags(String gameTagIds, ResultCallback2<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        if (!StringHelper.isEmptyOrNull(gameTagIds)) {
            params.put("tags", gameTagIds);
        }

        HttpUtils.request(ApiUrls.gameCircleUpdateTagsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                String error = null;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("200", code)) {
                        success = true;
                    } else {
                        // A non-200 reply reports the server msg. A parse error instead reports
                        // the exception message. Both use code -1.
                        error = json.optString("msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e.getMessage();
                }
                if (callback != null) {
                    if (success) {
                        callback.onSuccess(true);
                    } else {
                        callback.onFailure(-1, error);
                    }
                }
            }
        });
    }

    /**
     * Loads play-type and character options. A non-null callback always gets two lists; both are
     * empty when the reply is not "200", has no data, or cannot be parsed.
     */
    public static void fetchPlayTypeConfigs(PlayTypeCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.request(ApiUrls.listGameCircleConfigUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<FilterOption> playTypes = new ArrayList<>();
                List<FilterOption> characters = new ArrayList<>();

                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // palyTypeConfigs is the key as the server spells it.
                            JSONArray playTypeConfigs = data.optJSONArray("palyTypeConfigs");
                            if (playTypeConfigs != null && playTypeConfigs.length() > 0) {
                                for (int i = 0; i < playTypeConfigs.length(); i++) {
                                    // A non-object entry gives null here, and the next call
                                    // throws. The catch keeps the options added so far, so the
                                    // play types may be partial and the characters are then not
                                    // read at all.
                                    JSONObject item = playTypeConfigs.optJSONObject(i);

                                    FilterOption playType = new FilterOption();
                                    playType.setId(item.optString("id"));
                                    playType.setName(item.optString("name"));
                                    // Only the first play type starts selected. For example, three
                                    // entries give selections true, false, false.
                                    playType.setSelect(i == 0);
                                    playTypes.add(playType);
                                }
                            }
                            // Character options get no selection flag set.
                            JSONArray characterConfigs = data.optJSONArray("userCharacterConfigs");
                            if (characterConfigs != null && characterConfigs.length() > 0) {
                                for (int i = 0; i < characterConfigs.length(); i++) {
                                    JSONObject item = characterConfigs.optJSONObject(i);

                                    FilterOption character = new FilterOption();
                                    character.setId(item.optString("id"));
                                    character.setName(item.optString("name"));
                                    characters.add(character);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(playTypes, characters);
                }
            }
        });
    }

    /**
     * Loads the user's selected tag ids, all available tags and the voice signature. Like
     * fetchPlayTypeConfigs, it always calls a non-null callback, with empty values when nothing
     * could be read.
     */
    public static void fetchTagList(TagListCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.request(ApiUrls.gameTagSettingUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                List<String> selectTagIds = new ArrayList<>();
                List<UserTag> tagList = new ArrayList<>();
                String voiceSignature = "";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            voiceSignature = data.optString("voiceSignature");

                            JSONArray tagIds = data.optJSONArray("tagIds");
                            if (tagIds != null && tagIds.length() > 0) {
                                for (int i = 0; i < tagIds.length(); i++) {
                                    // Selected ids are kept as strings here. Tag entries below
                                    // store theirs as ints through optInt, which gives 0 when the
                                    // id is missing or not a number.
                                    String id = tagIds.optString(i);
                                    selectTagIds.add(id);
                                }
                            }
                            JSONArray tags = data.optJSONArray("tags");
                            if (tags != null && tags.length() > 0) {
                                for (int i = 0; i < tags.length(); i++) {
                                    JSONObject item = tags.optJSONObject(i);

                                    UserTag tag = new UserTag();
                                    tag.setId(item.optInt("id"));
                                    tag.setTag(item.optString("name"));
                                    tagList.add(tag);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(selectTagIds, tagList, voiceSignature);
                }
            }
        });
    }

    /**
     * Fetches member operation info from the fast-match URL. On a "200" reply, the parsed data
     * object goes to onSuccess. Every other outcome reaches onFailure with code -1 and either the
     * server msg or the default message.
     */
    public static void fetchDetail(ResultCallback2<MemberOperationInfo> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.request(ApiUrls.fastMatchUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String msg = "网络异常";
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    msg = json.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code) && callback != null) {
                        MemberOperationInfo updateInfo = JsonUtils.parseObject(json.optString("data"), MemberOperationInfo.class);
                        callback.onSuccess(updateInfo);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

    /**
     * Asks whether a forced pop-up applies. The consumer gets true only for a "200" reply whose
     * data has forcePop equal to 1. A missing field reads as 0, and errors give false.
     */
    public static void fetchForcePop(Consumer<Boolean> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        HttpUtils.request(ApiUrls.gameCirclePreCheckUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.optString("code");
                    if (TextUtils.equals("200", code) ) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            success = data.optInt("forcePop") == 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.accept(success);
                }
            }
        });
    }

    public interface TogetherCallback {
        void onSuccess(List<InviteItem> items);

        void onFailure(String msg);
    }

    /**
     * remainCount receives the server's remainMatchTimes, or 0 when it is absent.
     */
    public interface BoyInvitorsCallback {
        void onSuccess(List<BoyInvitorInfo> result, int remainCount);

        void onFailure(String msg);
    }

    /**
     * onSuccess gets the parsed users plus the pageParams, batch id and page read from the server
     * reply.
     */
    public interface InvitorPageCallback {

        void onSuccess(List<UserItem> inviteResponse, String pageParams, String batchId, String page);

        void onFailure(String msg);
    }

    public interface PlayTypeCallback {
        void onResult(List<FilterOption> playTypes, List<FilterOption> characters);
    }

    /**
     * desc receives the voice signature.
     */
    public interface TagListCallback {
        void onResult(List<String> selectIds, List<UserTag> tagList, String desc);
    }
}
