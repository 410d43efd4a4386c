/*
 * Turns a received gift JSON payload into GiftInfo events posted on the default EventBus.
 * sendGiftMessage first parses sender, receiver, gift, optional luck data and the animation list
 * into locals and a GiftMessage. It then picks one of two routes by origin id: a source that is
 * not dark, group or special treats the logged-in account as receiver and posts through
 * sendGiftEvent, while any other source keeps the payload's receiver and posts through
 * sendGiftEventDirect. Each animation whose url differs from the gift's special icon is posted
 * instead as a separate effect event through sendEffectEvent.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftMessageHelper {


    /**
     * The opt getters yield empty strings or zero for absent keys, so missing fields pass through
     * as blanks. Only the three top-level objects checked below are mandatory. All parsing runs
     * before anything is posted, so a parse failure sends no event for the message.
     */
    public static void sendGiftMessage(JSONObject data) {
        try {
            JSONObject sender = data.optJSONObject("senderInfo");
            JSONObject receiverInfo = data.optJSONObject("receiverInfo");
            JSONObject gift = data.optJSONObject("giftInfo");

            // Any one of the three objects missing drops the message silently, with no error
            // report.
            if (sender == null || receiverInfo == null || gift == null) {
                return;
            }

            String senderUserAcc = sender.optString("accid");
            String senderUserCode = sender.optString("inviteCode");
            String senderUserName = sender.optString("nickName");
            String senderUserHeadUrl = sender.optString("headImage");


            int giftCount = gift.optInt("gift_num");
            String giftId = gift.optString("gift_id");
            String giftName = gift.optString("item_name");
            String giftImageUrl = gift.optString("static_icon");
            String specialUrl = gift.optString("special_icon");
            int originId = gift.optInt("origin_id");


            String receiverUserAcc = receiverInfo.optString("accid");
            String receiverUserCode = receiverInfo.optString("inviteCode");
            String receiverUserName = receiverInfo.optString("nickName");
            String receiverUserHeadUrl = receiverInfo.optString("headImage");


            // luckyRes is optional; without it both luck values stay 0 and are still set on the
            // message.
            JSONObject luckInfo = data.optJSONObject("luckyRes");
            int luckTimes = 0;
            int luckReward = 0;
            if (luckInfo != null) {
                luckTimes = luckInfo.optInt("luck_times");
                luckReward = luckInfo.optInt("luck_reward");
            }

            String chatId = data.optString("chatId");
            String effectId = data.optString("eventId");
            // getJSONObject below throws when an entry is not an object. The catch at the end then
            // reports the whole payload and posts nothing.
            JSONArray animationList = data.optJSONArray("animationList");
            List<AnimationConfig> animationConfigList = new ArrayList<>();
            if (animationList != null) {
                for (int i = 0; i < animationList.length(); i++) {
                    AnimationConfig config = new AnimationConfig();
                    JSONObject animationJSON = animationList.getJSONObject(i);
                    config.setUrl(animationJSON.optString("url"));
                    List<AnimationConfig.AnimationItem> animationItemList = new ArrayList<>();

                    // A config without a data array still gets an empty item list rather than
                    // null.
                    JSONArray animationDataArray = animationJSON.optJSONArray("data");
                    if (animationDataArray != null) {
                        for (int j = 0; j < animationDataArray.length(); j++) {
                            AnimationConfig.AnimationItem item = new AnimationConfig.AnimationItem();
                            JSONObject dataItem = animationDataArray.getJSONObject(j);
                            item.setKey(dataItem.optString("k"));
                            item.setValue(dataItem.optString("v"));
                            item.setType(dataItem.optString("t"));
                            item.setTextColr(dataItem.optString("tc"));
                            item.setTextSize(dataItem.optInt("ts"));
                            animationItemList.add(item);
                        }

                    }
                    config.setData(animationItemList);
                    animationConfigList.add(config);
                }
            }

            // The route is chosen once per message from origin_id; both branches build the same
            // GiftMessage fields and differ only in where the receiver comes from and which send
            // method is used.
            if (!SourceHelper.isDarkSource(originId) && !SourceHelper.isGroupSource(originId) && !SourceHelper.isSpecialSource(originId)) {
                GiftMessage message = new GiftMessage();

                UserProfile senderUser = new UserProfile();
                senderUser.title = senderUserAcc;
                senderUser.tag = senderUserCode;
                senderUser.subtitle = senderUserName;
                senderUser.icon = senderUserHeadUrl;
                message.setSendUser(senderUser);
                message.setTargetChatId(chatId);
                // the receiver is the logged-in account
                FourStrings receiver = new FourStrings();
                // On this route the payload's receiverInfo is read but not used; the receiver is
                // filled from the logged-in account instead.
                receiver.first = AccountManager.getInstance(AppContext.getContext()).getAccid();
                receiver.second = AccountManager.getInstance(AppContext.getContext()).getInviteCode();
                receiver.third = AccountManager.getInstance(AppContext.getContext()).getNickName();
                receiver.fourth = AccountManager.getInstance(AppContext.getContext()).getHeadImg();
                message.setReceiveUser(receiver);
                message.setLuckTimes(luckTimes);
                message.setLuckReward(luckReward);
                message.setGiftCount(giftCount);
                message.setSource(originId);

                // A cached gift entry wins. Only when the cache has nothing for this id is an
                // entry built from the payload's id, name and icons.
                GiftItem4 cacheGift = GiftHelper.getGiftFromCache(giftId);
                if (cacheGift == null) {
                    cacheGift = new GiftItem4();
                    cacheGift.setGiftId(giftId);
                    cacheGift.setGiftName(giftName);
                    cacheGift.setStaticIcon(giftImageUrl);
                    cacheGift.setStaticIcon(giftImageUrl);
                    cacheGift.setSpecialIcon(specialUrl);
                }
                message.setGiftItem(cacheGift);

                // With no animations exactly one gift event is posted.
                if (animationConfigList.isEmpty()) {
                    sendGiftEvent(message);
                } else {
                    // Each non-null config is attached to the same message before anything is
                    // posted, so later events see every earlier addAnimation call. Example:
                    // configs [A with url equal to specialUrl, B with another url] post a gift
                    // event after A, then an effect event for B. If no url matches specialUrl, no
                    // gift event is posted at all.
                    for (int i = 0; i < animationConfigList.size(); i++) {
                        AnimationConfig config = animationConfigList.get(i);
                        if (config != null) {
                            message.addAnimation(config);
                            if (TextUtils.equals(config.getUrl(), specialUrl)) {
                                sendGiftEvent(message);
                            } else {
                                sendEffectEvent(config.getUrl(), message, effectId);
                                // Clearing the id means only the first effect event of the message
                                // carries the payload's eventId; later ones get an empty id.
                                effectId = "";
                            }
                        }
                    }
                }
            } else {
                // Dark, group and special sources keep the receiver named in the payload rather
                // than the logged-in account.
                GiftItem4 cacheGift = GiftHelper.getGiftFromCache(giftId);
                GiftMessage message = new GiftMessage();

                if (cacheGift == null) {
                    cacheGift = new GiftItem4();
                    cacheGift.setGiftId(giftId);
                    cacheGift.setGiftName(giftName);
                    cacheGift.setStaticIcon(giftImageUrl);
                    cacheGift.setStaticIcon(giftImageUrl);
                    cacheGift.setSpecialIcon(specialUrl);
                }
                message.setGiftItem(cacheGift);

                UserProfile senderUser = new UserProfile();
                senderUser.title = senderUserAcc;
                senderUser.tag = senderUserCode;
                senderUser.subtitle = senderUserName;
                senderUser.icon = senderUserHeadUrl;
                message.setSendUser(senderUser);
                message.setTargetChatId(chatId);
                FourStrings receiver = new FourStrings();
                receiver.first = receiverUserAcc;
                receiver.second = receiverUserCode;
                receiver.third = receiverUserName;
                receiver.fourth = receiverUserHeadUrl;
                message.setReceiveUser(receiver);
                message.setSource(originId);


                message.setGiftCount(giftCount);
                message.setLuckTimes(luckTimes);
                message.setLuckReward(luckReward);

                // Same dispatch as the other branch, but gift events go through
                // sendGiftEventDirect so the payload receiver is kept.
                if (animationConfigList.isEmpty()) {
                    sendGiftEventDirect(message);
                } else {
                    for (int i = 0; i < animationConfigList.size(); i++) {
                        AnimationConfig config = animationConfigList.get(i);
                        if (config != null) {
                            message.addAnimation(config);

                            if (TextUtils.equals(config.getUrl(), specialUrl)) {
                                sendGiftEventDirect(message);
                            } else {
                                sendEffectEvent(config.getUrl(), message, effectId);
                                effectId = "";
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The report carries type 6, a fixed message key, the exception text and the full
            // payload, or an empty detail when data is null.
            e.printStackTrace();
            ErrorReport errorReport = new ErrorReport();
            errorReport.setType(6);
            errorReport.setMessage("gift_im_receive_msg_error");
            errorReport.setContent(e.getMessage());
            errorReport.setDetail(data != null ? data.toString() : "");
            ReportUtil.send(errorReport);
        }

    }


    /**
     * Builds a GiftInfo from the message and posts it. Any exception, for example from a message
     * whose gift is null, is printed and swallowed, so nothing is posted in that case.
     */
    public static void sendGiftEvent(GiftMessage giftMessage) {
        try {
            GiftInfo giftInfo = new GiftInfo();

            giftInfo.setGiftSource(giftMessage.getSource());
            giftInfo.setGiftId(giftMessage.getGift().getGiftId());

            giftInfo.setGiftCount(giftMessage.getGiftCount());

            // The cache is checked again here, because the message's gift may be a fallback built
            // from the payload.
            GiftItem4 giftEntity = GiftHelper.getGiftFromCache(giftMessage.getGift().getGiftId());
            // A fallback entity is made only when id, name and static icon are all non-empty.
            // Otherwise the entity stays null when the cache misses. The fallback copies no
            // special icon.
            if (giftEntity == null && !StringHelper.isEmptyOrNull(giftMessage.getGift().getGiftId())
                    && !StringHelper.isEmptyOrNull(giftMessage.getGift().getGiftName())
                    && !StringHelper.isEmptyOrNull(giftMessage.getGift().getStaticIcon())) {
                giftEntity = new GiftItem4();
                giftEntity.setGiftId(giftMessage.getGift().getGiftId());
                giftEntity.setGiftName(giftMessage.getGift().getGiftName());
                giftEntity.setStaticIcon(giftMessage.getGift().getStaticIcon());
            }


            giftInfo.setGiftEntity(giftEntity);
            giftInfo.setSendUserInfo(giftMessage.getSendUser());
            // This tests the receiver on the freshly created GiftInfo, not on the message. When it
            // is null the four account fields from AccountManager are used; otherwise the
            // message's receiver is copied.
            if (giftInfo.getReceiveUserInfo() == null) {
                giftInfo.setReceiveUserInfo(
                        FourStrings.create(
                                AccountManager.getInstance(AppContext.getContext()).getAccid(),
                                AccountManager.getInstance(AppContext.getContext()).getInviteCode(),
                                AccountManager.getInstance(AppContext.getContext()).getNickName(),
                                AccountManager.getInstance(AppContext.getContext()).getHeadImg())
                );
            } else {
                giftInfo.setReceiveUserInfo(giftMessage.getReceiveUser());
            }
            giftInfo.setGiftLuckTimes(giftMessage.getLuckTimes());
            giftInfo.setGiftLuckReward(giftMessage.getLuckReward());
            // The luck count is queued as well as stored, so the luck times are recorded twice on
            // the GiftInfo.
            giftInfo.addLuckGiftQueue(giftMessage.getLuckTimes());

            giftInfo.setTargetChatId(giftMessage.getTargetChatId());
            giftInfo.setAnimationConfig(giftMessage.getAnimationConfig());
            ValueHolder eventData = new ValueHolder();
            // All three senders in this class post status 29. Effect events are distinguished from
            // gift events by their external-big-effects flag and animation entity, not by status.
            eventData.setStatus(29);
            eventData.setPayload(giftInfo);
            EventBus.getDefault().post(eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Matches sendGiftEvent except that the receiver is always taken from the message, never from
     * the logged-in account.
     */
    public static void sendGiftEventDirect(GiftMessage giftMessage) {
        try {
            GiftInfo giftInfo = new GiftInfo();
            giftInfo.setGiftSource(giftMessage.getSource());
            giftInfo.setGiftId(giftMessage.getGift().getGiftId());
            giftInfo.setGiftCount(giftMessage.getGiftCount());

            GiftItem4 giftEntity = GiftHelper.getGiftFromCache(giftMessage.getGift().getGiftId());
            if (giftEntity == null && !StringHelper.isEmptyOrNull(giftMessage.getGift().getGiftId())
                    && !StringHelper.isEmptyOrNull(giftMessage.getGift().getGiftName())
                    && !StringHelper.isEmptyOrNull(giftMessage.getGift().getStaticIcon())) {
                giftEntity = new GiftItem4();
                giftEntity.setGiftId(giftMessage.getGift().getGiftId());
                giftEntity.setGiftName(giftMessage.getGift().getGiftName());
                giftEntity.setStaticIcon(giftMessage.getGift().getStaticIcon());
            }


            giftInfo.setGiftEntity(giftEntity);
            giftInfo.setSendUserInfo(giftMessage.getSendUser());
            giftInfo.setReceiveUserInfo(giftMessage.getReceiveUser());
            giftInfo.setGiftLuckTimes(giftMessage.getLuckTimes());
            giftInfo.setGiftLuckReward(giftMessage.getLuckReward());
            giftInfo.addLuckGiftQueue(giftMessage.getLuckTimes());

            giftInfo.setTargetChatId(giftMessage.getTargetChatId());
            giftInfo.setAnimationConfig(giftMessage.getAnimationConfig());
            ValueHolder eventData = new ValueHolder();
            eventData.setStatus(29);
            eventData.setPayload(giftInfo);
            EventBus.getDefault().post(eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts one effect-only GiftInfo for a single animation url; an empty or null url posts
     * nothing. The third argument is stored as the effect id; sendGiftMessage passes its event id
     * here, or an empty string after the first effect.
     */
    public static void sendEffectEvent(String url, GiftMessage message, String giftId) {
        try {
            if (StringHelper.isEmptyOrNull(url))
                return;

            GiftInfo giftInfo = new GiftInfo();

            // The resolved path, not the raw url, is used both as the effects url and as the
            // entity's special icon.
            String path = EffectsResourceCache.resolvePath(url);

            giftInfo.setGiftSource(message.getSource());
            giftInfo.setTargetChatId(message.getTargetChatId());
            giftInfo.setEffectsUrl(path);
            // An effect is always posted with count 1, whatever the gift count of the message.
            giftInfo.setGiftCount(1);
            giftInfo.setExternalBigEffects(true);
            giftInfo.setSendUserInfo(message.getSendUser());
            giftInfo.setReceiveUserInfo(message.getReceiveUser());
            giftInfo.setAnimationConfig(message.getAnimationConfig());
            giftInfo.setEffectId(giftId);
            // The entity is built fresh and carries no gift id or name, only the animation flag
            // and path.
            GiftItem4 giftEntity = new GiftItem4();
            giftEntity.setIsAnimation("1");
            giftEntity.setSpecialIcon(path);
            giftInfo.setGiftEntity(giftEntity);

            ValueHolder eventData = new ValueHolder();
            eventData.setStatus(29);
            eventData.setPayload(giftInfo);
            EventBus.getDefault().post(eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
