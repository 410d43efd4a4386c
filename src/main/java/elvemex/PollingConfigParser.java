/*
 * Parses the polled configuration JSON and spreads it into persistent stores instead of the
 * returned object. Most entries go to ConfigManager, a few go to PreferenceStore, skin options go
 * to SkinManager, and emoji resource URLs start downloads in EmojiRepository. Helpers turn "onoff"
 * objects into booleans, join arrays into comma strings, and reparse the invite payload. Once
 * every step has run, a state notification is sent.
 */
package elvemex;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingConfigParser {

    /**
     * Each call writes every known key again, so most switches are reset to off or empty when
     * their entry is missing from the payload.
     */
    public PollingSettings parse(String configJson) {
        PollingSettings config = new PollingSettings();
        try {
            // Malformed JSON throws before anything is written. A throw later, for example a key
            // that is present but not an object, skips all remaining writes and the final
            // notification.
            JSONObject root = new JSONObject(configJson);

            // Skin options are saved only when the key is present; when it is absent, the earlier
            // skin config is left as it was.
            if (root.has("app_skin_conf")) {
                JSONArray options = root.optJSONArray("app_skin_conf");
                SkinManager.getInstance().saveSkinConfig(options);
            }
            // isOn treats a missing or non-object entry as false, so a dropped key switches the
            // feature off.
            ConfigManager.getInstance().put("polling_improve_info_switch", isOn(root.optJSONObject("improve_info_switch")));
            saveSystemTips(root.optJSONArray("system_tips_txt"));
            ConfigManager.getInstance().put("polling_toggle_mode_switch", isOn(root.optJSONObject("toggle_mode_switch")));
            // optString stores the empty string when the key is missing.
            ConfigManager.getInstance().put("polling_ktv_mode_switch_list", root.optString("ktv_mode_switch"));

            parseUploadSwitches(root);

            if (root.has("sex_celue")) {
                JSONObject obj = root.optJSONObject("sex_celue");
                // When "sex_celue" is present but has no "celue_id", "3" is stored; an absent
                // block stores the empty string.
                ConfigManager.getInstance().put("polling_sex_celue_id", obj.optString("celue_id", "3"));
            }else{
                ConfigManager.getInstance().put("polling_sex_celue_id", "");
            }
            ConfigManager.getInstance().put("polling_reg_bind_mobile_switch", isOn(root.optJSONObject("reg_bind_mobile_switch")));
            ConfigManager.getInstance().put("polling_verify_code_onff", isOn(root.optJSONObject("app_audit")));
            if (root.has("love_ring_privacy_switch")) {
                JSONObject obj = root.optJSONObject("love_ring_privacy_switch");
                ConfigManager.getInstance().put("polling_love_ring_privacy_switch", obj.optString("sex", ""));
            }else{
                ConfigManager.getInstance().put("polling_love_ring_privacy_switch", "");
            }
            ConfigManager.getInstance().put("polling_h5err", isOn(root.optJSONObject("repair_h5_switch")));

            // The value is read as text and parsed again by parseInviteFriend, which catches its
            // own errors. A malformed value therefore leaves the four invite keys unchanged, and
            // parsing continues.
            if (root.has("invite_friend_switch")) {
                String invite_friend = root.optString("invite_friend_switch");
                parseInviteFriend(invite_friend);
            } else {
                // 关闭邀请好友按钮，并且清空缓存的文案
                ConfigManager.getInstance().put("polling_invite_friend_man_onff", false);
                ConfigManager.getInstance().put("polling_invite_friend_woman_onff", false);
                ConfigManager.getInstance().put("polling_invite_friend_man_des", "");
                ConfigManager.getInstance().put("polling_invite_friend_woman_des", "");
            }
            ConfigManager.getInstance().put("polling_data_center_switch", isOn(root.optJSONObject("data_center_switch")));
            //强制绑定手机号
            if (root.has("bind_mobile_popup_switch")) {
                JSONObject obj = root.optJSONObject("bind_mobile_popup_switch");
                ConfigManager.getInstance().put("polling_bind_mobile_popup_switch", isOn(obj));
                // optLong stores 0 when "second" is missing. The absent branch clears only the
                // switch and keeps any earlier time.
                ConfigManager.getInstance().put("polling_bind_mobile_popup_time", obj.optLong("second"));
            } else {
                ConfigManager.getInstance().put("polling_bind_mobile_popup_switch", false);
            }
            ConfigManager.getInstance().put("polling_cp_list_switch", isOn(root.optJSONObject("cp_rank_switch")));

            ConfigManager.getInstance().put("polling_huawei_switch", isOn(root.optJSONObject("huawei_audit_switch")));

            ConfigManager.getInstance().put("polling_memorial_day_switch", isOn(root.optJSONObject("memorial_day_switch")));

            ConfigManager.getInstance().put("polling_game_circle_bubble_switch", isOn(root.optJSONObject("guide_bubble_switch")));

            ConfigManager.getInstance().put("polling_intimacy_h5_switch", isOn(root.optJSONObject("intimacy_h5_switch")));
            // The same key is stored twice: as a boolean from its "onoff" field, and as the raw
            // text of the whole entry under the size key.
            ConfigManager.getInstance().put("polling_intimacy_h5_size", root.optString("intimacy_h5_switch"));

            ConfigManager.getInstance().put("polling_airdrop_switch", isOn(root.optJSONObject("airdrop_switch")));
            ConfigManager.getInstance().put("polling_min_red_switch", isOn(root.optJSONObject("min_red_switch")));
            ConfigManager.getInstance().put("polling_cp_space_switch", isOn(root.optJSONObject("cp_space_switch")));

            JSONObject familyAuthSwitch = root.optJSONObject("family_auth_switch");
            // The family auth site is stored only while its switch is on, and is cleared
            // otherwise.
            if (isOn(familyAuthSwitch)) {
                ConfigManager.getInstance().put("polling_family_auth_site", familyAuthSwitch.optString("site"));
            } else {
                ConfigManager.getInstance().put("polling_family_auth_site", "");
            }
            if (root.has("common_word")) {
                JSONObject obj = root.optJSONObject("common_word");
                String url = obj.optString("url");
                // A download starts only when a non-empty "url" is given; otherwise the earlier
                // resources are left alone.
                if (!TextUtils.isEmpty(url)) {
                    EmojiRepository.getInstance().downloadCommonWord(url);
                }
            }
            if (root.has("fight_image")) {
                JSONObject obj = root.optJSONObject("fight_image");
                String url = obj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    EmojiRepository.getInstance().downloadFightImage(url);
                }
            }
            if (root.has("voice_room_game_switch")) {
                JSONObject game_switch = root.optJSONObject("voice_room_game_switch");
                JSONArray site = game_switch.optJSONArray("site");
                // Sites are joined with commas, so ["a","b"] becomes "a,b". An empty or missing
                // array stores the empty string.
                if (site != null && site.length() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < site.length(); i++) {
                        stringBuilder.append(site.optString(i));
                        if (i != site.length() - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    PreferenceStore.put("polling_voice_room_game_switch", stringBuilder.toString());
                } else {
                    PreferenceStore.put("polling_voice_room_game_switch", "");
                }
            } else {
                PreferenceStore.put("polling_voice_room_game_switch", "");
            }
            if (root.has("voice_room_game")) {
                String game = root.optString("voice_room_game");
                // The raw game value is stored as text; a missing key clears it.
                PreferenceStore.put("polling_voice_room_game", game);
            } else {
                PreferenceStore.put("polling_voice_room_game", "");
            }

            if(root.has("chat_room_v2")){
                JSONObject obj = root.optJSONObject("chat_room_v2");
                String url = obj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    EmojiRepository.getInstance().downloadChatRoom(url);
                }
            }


            JSONObject autoMicSwitch = root.optJSONObject("auto_mic_switch");
            // As with family auth, the site is kept only while the switch is on.
            if (isOn(autoMicSwitch)) {
                ConfigManager.getInstance().put("polling_auto_mic_site", autoMicSwitch.optString("site"));
            } else {
                ConfigManager.getInstance().put("polling_auto_mic_site", "");
            }

            ConfigManager.getInstance().put("polling_intimacy_rule_switch", isOn(root.optJSONObject("intimacy_popover_switch")));

            // This line is reached only when every step above finished without throwing.
            ConfigStateNotifier.getInstance().notifyState(9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 解析邀请好友所需参数
     * <p>
     * { "man_onoff":true,"female_onoff":true,"man_txt":"文案1","female_txt":"文案2"}
     */
    private static void parseInviteFriend(String data) {

        try {
            // Each flag defaults to false and each text to the empty string when its field is
            // missing from a well-formed object.
            JSONObject obj = new JSONObject(data);
            boolean man_onoff = obj.optBoolean("man_onoff");
            boolean female_onoff = obj.optBoolean("female_onoff");
            String man_txt = obj.optString("man_txt");
            String female_txt = obj.optString("female_txt");
            ConfigManager.getInstance().put("polling_invite_friend_man_onff", man_onoff);
            ConfigManager.getInstance().put("polling_invite_friend_woman_onff", female_onoff);
            ConfigManager.getInstance().put("polling_invite_friend_man_des", man_txt);
            ConfigManager.getInstance().put("polling_invite_friend_woman_des", female_txt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveSystemTips(JSONArray options) {
        // Nothing is written for a null or empty array, so the earlier tips text stays.
        // ["x","y","z"] is stored as "x,y,z".
        if (options != null && options.length() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < options.length(); i++) {
                stringBuilder.append(options.optString(i));
                if (i != options.length() - 1) {
                    stringBuilder.append(",");
                }
            }
            ConfigManager.getInstance().put("polling_system_tips_txt", stringBuilder.toString());
        }
    }

    private static boolean isOn(JSONObject object) {
        // A null object, whether from a missing key or a non-object value, counts as off.
        if (object == null) {
            return false;
        }
        try {
            // optBoolean returns false for a missing or non-boolean "onoff" and accepts the
            // strings "true" and "false".
            boolean onoff = object.optBoolean("onoff");
            return onoff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void parseUploadSwitches(JSONObject root) {
        try {
            // The domain is written only when present; an absent key keeps the earlier value.
            if (root.has("protocol_validates_domain")) {
                String domain = root.optString("protocol_validates_domain");
                ConfigManager.getInstance().put("polling_protocol_validates_domain", domain);
            }

            if (root.has("appinfolist_switch")) {
                JSONObject obj = root.optJSONObject("appinfolist_switch");
                // The app list upload switch goes off when its key is absent, while the badge
                // switch below keeps its earlier value in that case.
                PreferenceStore.put("key_app_list_upload_switch", isOn(obj));
            } else {
                PreferenceStore.put("key_app_list_upload_switch", false);
            }

            if (root.has("badge_switch")) {
                JSONObject obj = root.optJSONObject("badge_switch");
                PreferenceStore.put("polling_badge_switch", isOn(obj));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
