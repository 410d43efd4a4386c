/*
 * Static helpers for the airdrop feature, each posting the current login token plus call-specific
 * parameters through ApiClient and reporting back through a callback interface. Each response is
 * parsed as a JSON envelope where a "code" of "0" marks success and the payload sits under "data".
 * The payload is mapped either with JsonUtils or the beans' own parse/format helpers. Each call
 * ends in exactly one success or one failure method of its callback, and a null callback is
 * skipped. The class keeps no state of its own; the token is read again on every call.
 */
package elvemex;

import com.sollavo.busniess.airdrops.bean.AirdropsConfigBean;
import com.sollavo.busniess.airdrops.bean.AirdropsDetailBean;
import com.sollavo.busniess.airdrops.bean.AirdropsNodeBean;
import com.sollavo.busniess.airdrops.bean.AirdropsOpenBean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirdropApi {

    /**
     * Success needs a non-empty body, code "0" and a data object that JsonUtils maps to
     * AirdropsConfigBean. Anything else, including an exception caught below, ends in onInfoError
     * with an empty message.
     */
    public static void loadAirdropInfo(AirdropCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", AppParams.getLoginToken());
        ApiClient.post(ApiUrls.airdropListUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                AirdropsConfigBean info = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("code");
                        // optString turns a numeric 0 in the JSON into "0", so both a string and a
                        // number code match here.
                        if ("0".equals(code)) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                info = JsonUtils.fromJson(data.toString(), AirdropsConfigBean.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (info != null) {
                    if (callback != null) {
                        callback.onInfoLoaded(info);
                    }
                } else {
                    if (callback != null) {
                        callback.onInfoError("");
                    }
                }
            }
        });
    }


    /**
     * 参与空投
     */
    public static void joinAirdrop(String commodityId, final int joinType, final int expireType,
                                   final String groupId, String familyGroupId, String smallGroupId, String originId,
                                   String joinSource, final int airdropsType, final AirdropCallback callback) {
        // A LinkedHashMap keeps the parameters in the order they are put, so any iteration of this
        // map sees them in this order, unlike the HashMap used by the other calls.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("lt", AppParams.getLoginToken());
        map.put("commodity_id", commodityId);
        // The int arguments are sent as decimal strings, for example joinType 3 becomes "3".
        map.put("join_type", joinType + "");
        map.put("expire_type", expireType + "");
        map.put("group_id", groupId);
        map.put("origin_id", originId + "");
        map.put("join_source", joinSource + "");
        map.put("family_group_id", familyGroupId + "");
        map.put("small_group_id", smallGroupId + "");
        ApiClient.post(ApiUrls.airdropSendUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                AirdropsNodeBean airdrop = null;
                // The body is not checked for emptiness before parsing. An empty or malformed body
                // throws here and, through the catch, ends in onJoinError("").
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    object.optString("msg");
                    if ("0".equals(code)) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            airdrop = AirdropsNodeBean.parse(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (airdrop != null) {
                    // The caller's airdropsType is only a fallback. If the server's parsed type is
                    // 0 and the caller passed 2, the callback sees 2. A non-zero server value is
                    // kept.
                    if (airdrop.getAirdropsType() == 0) {
                        airdrop.setAirdropsType(airdropsType);
                    }
                    if (callback != null) {
                        callback.onJoined(airdrop);
                    }
                } else {
                    if (callback != null) {
                        callback.onJoinError("");
                    }
                }
            }
        });
    }

    /**
     * Posts the group id and turns data.list into AirdropsNodeBean objects. A failed request or
     * parse reports onError with an empty message.
     */
    public static void loadGroupAirdrops(String groupId, final GroupAirdropsCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", AppParams.getLoginToken());
        map.put("group_id", groupId);
        ApiClient.post(ApiUrls.groupAirdropsUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                List<AirdropsNodeBean> airdropList = null;

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("code");
                        if ("0".equals(code)) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                JSONArray list = data.optJSONArray("list");
                                // A present but empty list still yields an empty ArrayList and
                                // onLoaded. Only a missing list, data or success code leads to
                                // onError.
                                if (list != null) {
                                    airdropList = new ArrayList<>();
                                    for (int i = 0; i < list.length(); i++) {
                                        // Every element goes through AirdropsNodeBean.parse and
                                        // its result is added as is. optJSONObject yields null for
                                        // an entry that is not an object.
                                        AirdropsNodeBean info = AirdropsNodeBean.parse(list.optJSONObject(i));
                                        airdropList.add(info);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (airdropList != null) {
                    if (callback != null) {
                        callback.onLoaded(airdropList);
                    }
                } else {
                    if (callback != null) {
                        callback.onError("");
                    }
                }
            }
        });
    }


    /**
     * Posts group and order ids and reports the data.reward bean with the data.last_one flag. A
     * failure passes on the server's code and message.
     */
    public static void claimReward(String groupId, String orderId, final ClaimRewardCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", AppParams.getLoginToken());
        map.put("group_id", groupId);
        map.put("order_id", orderId);
        ApiClient.post(ApiUrls.openAirdropUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                AirdropsOpenBean reward = null;
                boolean lastOne = false;
                // Both start empty, so an empty body reports onClaimFailed("", "").
                String code = "", errMsg = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        code = obj.optString("code");
                        // The message is read before the code check so that a failure can carry
                        // the server's text.
                        errMsg = obj.optString("message");
                        if ("0".equals(code)) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                JSONObject object = data.optJSONObject("reward");
                                if (object != null) {
                                    reward = JsonUtils.fromJson(object.toString(), AirdropsOpenBean.class);
                                }
                                // Only a last_one of exactly 1 gives true. If it is missing it
                                // defaults to 0, so false, and a value of 2 is also false.
                                lastOne = data.optInt("last_one", 0) == 1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A success code without a reward object still goes to onClaimFailed, then with
                // code "0".
                if (reward != null) {
                    // The reward passes through AirdropsOpenBean.format before the callback
                    // receives it.
                    AirdropsOpenBean.format(reward);
                    if (callback != null) {
                        callback.onRewardClaimed(reward, lastOne);
                    }
                } else {
                    if (callback != null) {
                        callback.onClaimFailed(code, errMsg);
                    }
                }
            }
        });
    }

    /**
     * Maps the whole data object to AirdropsDetailBean. On any failure it reports the server's
     * "message" field, or an empty string if the body was empty or unparsable.
     */
    public static void loadOrderDetail(String orderId, final OrderDetailCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", AppParams.getLoginToken());
        map.put("order_id", orderId);
        ApiClient.post(ApiUrls.airdropReceiveListUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                AirdropsDetailBean detail = null;
                String errMsg = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("code");
                        errMsg = obj.optString("message");
                        if ("0".equals(code)) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                detail = JsonUtils.fromJson(data.toString(), AirdropsDetailBean.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (detail != null) {
                    // format is applied to the own entry, the airdrop detail and each entry of the
                    // receive list before delivery. A null receive list is skipped.
                    AirdropsDetailBean.format(detail.getMy_receive());
                    AirdropsDetailBean.format(detail.getAirdrop_detail());
                    if (detail.getReceive_list() != null) {
                        for (int i = 0; i < detail.getReceive_list().size(); i++) {
                            AirdropsDetailBean.format(detail.getReceive_list().get(i));
                        }
                    }


                    if (callback != null) {
                        callback.onLoaded(detail);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errMsg);
                    }
                }
            }
        });
    }

    /**
     * 加载空投详情    ApiUrls.airdropInfoUrl
     */
    public static void loadAirdropDetail(String orderId, final AirdropDetailCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("lt", AppParams.getLoginToken());
        map.put("order_id", orderId);
        ApiClient.post(ApiUrls.airdropInfoUrl, map, new ResultCallback() {
            @Override
            public void onResult(String result) {
                AirdropsNodeBean detail = null;
                String errMsg = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String code = obj.optString("code");
                        errMsg = obj.optString("message");
                        if ("0".equals(code)) {
                            JSONObject data = obj.optJSONObject("data");
                            if (data != null) {
                                // This loader reads the bean from data.airdrop_info rather than
                                // from data itself. If that object is missing, onError gets the
                                // server message even though the code was "0".
                                JSONObject object = data.optJSONObject("airdrop_info");
                                if (object != null) {
                                    detail = AirdropsNodeBean.parse(object);
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (detail != null) {
                    if (callback != null) {
                        callback.onLoaded(detail);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errMsg);
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of loadAirdropDetail.
     */
    public interface AirdropDetailCallback {
        void onError(String msg);

        void onLoaded(AirdropsNodeBean detail);
    }

    /**
     * Receives the outcome of loadGroupAirdrops. onLoaded may get an empty list.
     */
    public interface GroupAirdropsCallback {
        void onError(String errMsg);

        void onLoaded(List<AirdropsNodeBean> airdropList);
    }

    //空投信息、参与空投
    public interface AirdropCallback {
        /**
         * Shared by loadAirdropInfo, which fires onInfoLoaded/onInfoError, and joinAirdrop, which
         * fires onJoined/onJoinError. Each call fires only its own pair, always with an empty
         * error text.
         */
        void onInfoError(String errMsg);

        void onJoined(AirdropsNodeBean detail);

        void onInfoLoaded(AirdropsConfigBean info);

        void onJoinError(String errMsg);
    }

    // 领取奖励
    public interface ClaimRewardCallback {
        /**
         * lastOne mirrors data.last_one == 1 from claimReward.
         */
        void onRewardClaimed(AirdropsOpenBean result, boolean lastOne);

        void onClaimFailed(String code, String errMsg);
    }


    //订单详情
    public interface OrderDetailCallback {
        /**
         * Receives the formatted detail from loadOrderDetail.
         */
        void onLoaded(AirdropsDetailBean result);

        void onError(String errMsg);
    }

}
