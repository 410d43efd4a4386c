/*
 * Static helpers that post form parameters to gift endpoints and parse each JSON reply inside the
 * HTTP callback. sendGift sends a gift and reports any unhandled result. getCurrentRoom fetches
 * the make-friend gift, and getGiftItem adapts it to ResultCallback2. The coin-first, golden-egg
 * and event methods pass their outcome to a Consumer. Success codes differ: sendGift needs an int
 * 0, getCurrentRoom needs 200, and the others compare the code as the string "0".
 */
package elvemex;

import android.text.TextUtils;

import com.xyz.wowokaihei.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GiftApi {
    public static void sendGift(final GiftMessage gift, final ResultCallback2<GiftMessage> callback) {
        FourStrings recipient = gift.getReceiveUser();
        // A recipient with a non-empty accid is required; otherwise only a toast is shown and
        // nothing is posted.
        if (recipient != null && !StringHelper.isEmptyOrNull(recipient.first)) {
            Map<String, String> params = new HashMap<>();
            // Backpack gifts are sent with type "2", all others with "1".
            params.put("send_type", gift.getGift().isBackpackGift() ? "2" : "1");
            params.put("to_accid", recipient.first);
            params.put("gift_id", gift.getGift().getGiftId());
            params.put("gift_num", String.valueOf(gift.getGiftNum()));
            params.put("origin_id", String.valueOf(gift.getSource()));
            // Room fields are added only when a room id exists. The same id fills room_id and
            // live_id, and is_on_mike is "1" only if the recipient currently holds a mike in that
            // room.
            if (!StringHelper.isEmptyOrNull(gift.getRoomId())) {
                params.put("room_id", gift.getRoomId());
                params.put("live_id", gift.getRoomId());
                if (LiveRoomManager.getInstance().getMike(gift.getRoomId(), recipient.first) != null) {
                    params.put("is_on_mike", "1");
                } else {
                    params.put("is_on_mike", "0");
                }
            }

            if (!StringHelper.isEmptyOrNull(gift.getTargetChatId())) {
                params.put("group_id", gift.getTargetChatId());
            }
            // A negative sub-live type or join source is still sent, as an empty string: -1
            // becomes "", while 0 becomes "0".
            params.put("sub_live_type", gift.getSubLiveType() >= 0 ? String.valueOf(gift.getSubLiveType()) : "");
            params.put("join_source", gift.getJoinSource() >= 0 ? String.valueOf(gift.getJoinSource()) : "");
            if (!StringHelper.isEmptyOrNull(gift.getOwnerAccid())) {
                params.put("owner_accid", gift.getOwnerAccid());
            }
            if (!StringHelper.isEmptyOrNull(gift.getHostAccid())) {
                params.put("host_accid", gift.getHostAccid());
            }
            if (!StringHelper.isEmptyOrNull(gift.getFamilyGroupId())) {
                params.put("family_group_id", gift.getFamilyGroupId());
            }
            if (!StringHelper.isEmptyOrNull(gift.getSmallGroupId())) {
                params.put("small_group_id", gift.getSmallGroupId());
            }

            HttpClient.post(ApiUrls.sendGiftUrl, params, new ResponseCallback() {
                @Override
                public void onResult(String result) {
                    // Set only on the code-0 success path. A non-zero code or a parse exception
                    // leaves it false, and the raw response is then reported below.
                    boolean handled = false;
                    try {
                        if (callback != null) {
                            JSONObject object = new JSONObject(result);
                            int code = object.optInt("code");
                            if (code == 0) {
                                handled = true;
                                callback.onSuccess(gift);
                            } else {
                                // onFailure gets the server code and message; a JSON parse failure
                                // reaches neither callback method.
                                callback.onFailure(code, object.optString("message"));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!handled) {
                        // Reports type 6 with event "gift_http_send_error" and the unparsed body
                        // as content.
                        ErrorReport error = new ErrorReport();
                        error.setType(6);
                        error.setEvent("gift_http_send_error");
                        error.setContent(result);
                        ReportUtil.send(error);
                    }
                }
            });
        } else {
            ToastUtils.show(ResourceUtils.getString2(R.string.kr));
        }
    }

    /**
     * The gift that a member card offers to send to make friends (GroupChatActivity's gift from
     * the card): onSuccess with it when code "200" came back with a data object, else onError.
     */
    public static void getCurrentRoom(final ResultCallback<GiftItem> callback) {
        HttpClient.post(ApiUrls.getMakeFriendGiftUrl, new HashMap<String, String>(), new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // These defaults mean a body that is not JSON reaches onError as (-1, ""). A code
                // of 200 without a data object reaches onError with the server's code and "msg".
                int code = -1;
                String msg = "";
                try {
                    JSONObject object = new JSONObject(result);
                    code = object.optInt("code", -1);
                    msg = object.optString("msg");
                    JSONObject data = object.optJSONObject("data");
                    if (code == 200 && data != null) {
                        // If GiftItem.parse throws, the exception is caught and onError still runs
                        // with the code already read; the return stops onError from following a
                        // success.
                        callback.onSuccess(GiftItem.parse(data));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onError(code, msg);
            }
        });
    }

    /** The same gift for a caller that takes the result as a ResultCallback2. */
    public static void getGiftItem(final ResultCallback2<GiftItem> callback) {
        getCurrentRoom(new ResultCallback<GiftItem>() {
            @Override
            public void onSuccess(GiftItem data) {
                callback.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                // Maps onError to onFailure with the same code and message.
                callback.onFailure(code, msg);
            }
        });
    }

    public static void fetchGiftCoinFirst(final Consumer<Boolean> consumer) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.giftCoinFirstUrl, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // Becomes true only when the code is "0" and a data object is present. optString
                // also turns a numeric 0 into "0", so both forms match.
                boolean hasGot = false;
                try {
                    JSONObject object = new JSONObject(result);
                    if (TextUtils.equals("0", object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            // Stores the coin_first value as a string; a missing field is stored
                            // as an empty string.
                            PreferenceStore.put("key_gift_coin_first", data.optString("coin_first"));
                            hasGot = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (consumer != null) {
                    consumer.accept(hasGot);
                }
            }
        });
    }

    public static void fetchGoldenEggs(int originId, final Consumer<GiftItem4> consumer) {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", String.valueOf(originId));
        HttpClient.post(ApiUrls.giftActivitySetUrl, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // Stays null unless the code is "0" and both data and golden_eggs exist, so the
                // consumer receives null on any failure.
                GiftItem4 eggs = null;
                try {
                    JSONObject object = new JSONObject(result);
                    if (TextUtils.equals("0", object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            JSONObject golden = data.optJSONObject("golden_eggs");
                            if (golden != null) {
                                eggs = new GiftItem4();
                                eggs.setGiftLevel("-1");
                                eggs.setGiftName(golden.optString("item_name"));
                                eggs.setStaticIcon(golden.optString("static_icon"));
                                eggs.setSpecialIcon(golden.optString("special_icon"));
                                eggs.setGiftBannerUrl(golden.optString("url"));
                                // A missing num defaults to 0.
                                eggs.setPackageNum(golden.optInt("num"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (consumer != null) {
                    consumer.accept(eggs);
                }
            }
        });
    }

    /** 提交event_id对应的事件，结果是否成功通过consumer返回 */
    public static void notifyEvent(String eventId, final Consumer<Boolean> consumer) {
        Map<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        HttpClient.post(ApiUrls.eventNotifyUrl, params, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // The consumer gets true only for code "0". Every other outcome, including a parse
                // failure, gets false, and the return keeps it from receiving both values.
                try {
                    JSONObject object = new JSONObject(result);
                    if (TextUtils.equals("0", object.optString("code"))) {
                        if (consumer != null) {
                            consumer.accept(true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (consumer != null) {
                    consumer.accept(false);
                }
            }
        });
    }
}
