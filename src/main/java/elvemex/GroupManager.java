/*
 * Keeps the current user's group list in a process-wide singleton, filled either from a JSON
 * snapshot saved in preferences or from a server request that also rewrites that snapshot. Both
 * paths parse the "groups" array into a temporary list and only then replace the shared list's
 * contents, so a parse error leaves the old list in place. The lookup and remove methods scan that
 * shared list by group id.
 */
package elvemex;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManager {
    private static GroupManager instance;

    private GroupManager() {}

    /**
     * Lazily creates the single instance; the lock keeps two first callers from each building one.
     */
    public static synchronized GroupManager getInstance() {
        if (GroupManager.instance == null) {
            GroupManager.instance = new GroupManager();
        }
        return GroupManager.instance;
    }

    /**
     * A copy-on-write list, so callers iterating it see a snapshot and are not disrupted by a
     * concurrent clear or add.
     */
    private CopyOnWriteArrayList<GroupInfo> groups = new CopyOnWriteArrayList<>();

    public void loadFromCache() {
        // The key is scoped by invite code, so each code has its own snapshot; the empty default
        // makes the JSONObject constructor throw, which is swallowed and leaves the list
        // unchanged.
        String family = PreferenceStore.getString("key_my_family" + AppParams.getInviteCode(), "");
        try {
            List<GroupInfo> gs = new ArrayList<>();
            JSONObject data = new JSONObject(family);
            JSONArray jsonArray = data.optJSONArray("groups");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    GroupInfo groupInfo = FamilyGroupApi.parseGroupInfo(object);
                    gs.add(groupInfo);
                }
            }
            groups.clear();
            groups.addAll(gs);
        } catch (Exception ignored) {
        }
    }


    /**
     * Only the first group with a matching id decides; an unknown id gives false, and
     * TextUtils.equals lets a null id match a group whose id is null.
     */
    public synchronized boolean isType1Group(String groupId) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId,groups.get(i).getGroupId())) {
                return TextUtils.equals(groups.get(i).getGroupType(), "1");
            }
        }

        return false;
    }

    public synchronized boolean isType2Group(String groupId) {

        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId,groups.get(i).getGroupId())) {
                return TextUtils.equals(groups.get(i).getGroupType(), "2");
            }
        }
        return false;
    }

    public synchronized void removeGroup(String groupId) {
        //从本地列表移除群
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId,groups.get(i).getGroupId())) {
                // Break stops after the first match, so duplicate ids leave later copies in the
                // list.
                groups.remove(i);
                break;
            }
        }
    }

    public synchronized boolean containsGroup(String groupId) {
        //自己是不是已经在群里了
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groupId,groups.get(i).getGroupId())) {
                return true;
            }
        }
        return false;
    }

    public void fetchGroups(final ResultCallback2<List<GroupInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpUtils.get(ApiUrls.listUserInGroupsUrl, params, new StringCallback() {
            @Override
            public void onResult(String result) {
                String resultCode = "";
                String resultMsg = "网络异常!";
                try {
                    JSONObject res = new JSONObject(result);
                    resultCode = res.optString("code");
                    resultMsg = res.optString("msg", "网络异常!");
                    // Only code "200" counts as success; any other code falls through to onFailure
                    // with the server's code and message.
                    if (TextUtils.equals(resultCode, "200")) {
                        //解析群列表
                        List<GroupInfo> gs = new ArrayList<>();
                        JSONObject data = res.optJSONObject("data");
                        // The snapshot is saved before parsing, and a missing "data" object throws
                        // here and ends in onFailure.
                        PreferenceStore.setString("key_my_family" + AppParams.getInviteCode(),data.toString());
                        JSONArray jsonArray = data.optJSONArray("groups");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                GroupInfo groupInfo = FamilyGroupApi.parseGroupInfo(object);
                                gs.add(groupInfo);
                            }
                        }
                        groups.clear();
                        groups.addAll(gs);
                        if (callback != null) {
                            callback.onSuccess(gs);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the response is not JSON, the code stays empty and the default network-error
                // text is reported.
                if (callback != null) {
                    callback.onFailure(StringHelper.parseIntOrZero(resultCode),resultMsg);
                }
            }
        });
    }

    /**
     * Returns the shared list itself, so changes made by a caller alter what every lookup sees.
     */
    public CopyOnWriteArrayList<GroupInfo> getGroups() {
        return groups;
    }
}
