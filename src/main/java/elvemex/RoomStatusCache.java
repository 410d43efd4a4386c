/*
 * Process-wide cache of per-user room status and love-bell status, keyed by invite code and filled
 * from two batch HTTP endpoints. The refresh methods split conversation ids into batches of up to
 * 100 and fetch each batch. Each fetch parses its response and merges the entries into its list by
 * invite code, replacing existing entries in place and appending new ones. An EventBus event is
 * posted once the last batch has answered. The find methods read the lists, loadLoveBellStatus
 * serves a cached entry or fetches once and reads the cache again, and clear empties both.
 */
package elvemex;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomStatusCache {
    /**
     * Set once when the class initializes, to 60 seconds past elapsedRealtime at that moment;
     * being public and static, other code can move it.
     */
    public static long refreshDeadline = SystemClock.elapsedRealtime() + 60 * 1000;
    /**
     * Copy-on-write lists: a scan iterates over a snapshot, so a merge running during the scan
     * never raises ConcurrentModificationException, at the cost of copying the whole list on each
     * write.
     */
    private CopyOnWriteArrayList<FeedbackBean> inviteStatuses = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<ListItem> loveBellItems = new CopyOnWriteArrayList<>();

    private static RoomStatusCache instance;
    private RoomStatusCache() {}

    /**
     * Created lazily; synchronized so concurrent first calls all get the same single instance.
     */
    public synchronized static RoomStatusCache getInstance() {
        if (instance == null) {
            instance = new RoomStatusCache();
        }
        return instance;
    }

    /**
     * Linear scan on the invite code, which the fetch stores as the singer; returns the first
     * match, or null when the user has no cached entry.
     */
    public FeedbackBean findInviteStatus(Conversation item) {
        for (int i = 0; i < inviteStatuses.size(); i++) {
            FeedbackBean status = inviteStatuses.get(i);
            if (TextUtils.equals(status.getSinger(), item.getId())) {
                return status;
            }
        }
        return null;
    }

    public ListItem findLoveBellItem(Conversation item) {
        for (int i = 0; i < loveBellItems.size(); i++) {
            ListItem listItem = loveBellItems.get(i);
            if (TextUtils.equals(listItem.getInviteCode(), item.getId())) {
                return listItem;
            }
        }
        return null;
    }

    /**
     * A cached entry answers the callback at once, on the calling thread. Otherwise one request is
     * made for this code, and the cache is searched again after the merge. If the response lacks
     * the code or the request fails, the callback is never called.
     */
    public void loadLoveBellStatus(String inviteCode, ResultCallback2<ListItem> callback) {
        for (int i = 0; i < loveBellItems.size(); i++) {
            ListItem item = loveBellItems.get(i);
            if (TextUtils.equals(item.getInviteCode(), inviteCode)) {
                if (callback != null) {
                    callback.onSuccess(item);
                }
                return ;
            }
        }
        fetchLoveBellStatuses(inviteCode, new ResultCallback2<List<ListItem>>() {
            @Override
            public void onSuccess(List<ListItem> data) {
                for (int i = 0; i < loveBellItems.size(); i++) {
                    ListItem item = loveBellItems.get(i);
                    if (TextUtils.equals(item.getInviteCode(), inviteCode)) {
                        if (callback != null) {
                            callback.onSuccess(item);
                        }
                        return ;
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {}
        });
    }

    public void fetchInviteStatuses(String inviteCodes, final ResultCallback2<List<FeedbackBean>> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("targetInviteCodes", inviteCodes);
        HttpHelper.post(ApiUrls.batchGetUserInRoomStatusUrl, parameters, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                // Both start with defaults so the failure path below still has values when the
                // body is not valid JSON.
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        List<FeedbackBean> statuses = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray rooms = data.optJSONArray("userInRoomStatuses");
                            if (rooms != null) {
                                for (int i = 0; i < rooms.length(); i++) {
                                    JSONObject jb = rooms.getJSONObject(i);
                                    FeedbackBean feedback = new FeedbackBean();
                                    // The invite code goes in as the singer, the key that the
                                    // merge and the lookups read.
                                    feedback.setStatus(jb.optString("inRoom"));
                                    feedback.setSong(jb.optString("roomId"));
                                    feedback.setSinger(jb.optString("inviteCode"));
                                    statuses.add(feedback);
                                }
                            }
                        }
                        // The merge removes from statuses every entry that replaced a cached one,
                        // so the callback receives only the codes that were new to the cache.
                        mergeInviteStatuses(statuses, inviteStatuses);
                        if (callback != null) {
                            callback.onSuccess(statuses);
                        }
                        return ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for a non-200 code or for any exception above, including one thrown
                // inside callback.onSuccess, so a caller can see onSuccess and then onFailure.
                if (callback != null) {
                    callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }

    public void fetchLoveBellStatuses(String inviteCodes, final ResultCallback2<List<ListItem>> callback) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("inviteCodes", inviteCodes);
        HttpHelper.post(ApiUrls.loveBellStatusUrl, parameters, new ResponseCallback() {
            @Override
            public void onResult(String result) {
                String code = "";
                String msg = "网络异常!";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optString("code");
                    msg = json.optString("msg", "网络异常!");
                    if (TextUtils.equals(code, "200")) {
                        List<ListItem> statuses = new ArrayList<>();
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            JSONArray rooms = data.optJSONArray("loveBellUserStatusList");
                            if (rooms != null) {
                                for (int i = 0; i < rooms.length(); i++) {
                                    JSONObject jb = rooms.getJSONObject(i);
                                    ListItem bean = new ListItem();
                                    // remainTime becomes a deadline on the elapsedRealtime clock:
                                    // 30000 ms remaining at elapsed 1000000 stores 1030000, and
                                    // the time left later is that value minus the current
                                    // elapsedRealtime.
                                    bean.setTimeMillis(jb.optLong("remainTime") + SystemClock.elapsedRealtime());
                                    bean.setInviteCode(jb.optString("inviteCode"));
                                    // Only the string "1" marks a friend; a missing field reads as
                                    // an empty string and gives false.
                                    bean.setSelected(TextUtils.equals("1", jb.optString("isFriend")));
                                    bean.setText(jb.optString("type"));
                                    statuses.add(bean);
                                }
                            }
                        }
                        mergeLoveBellItems(statuses, loveBellItems);
                        if (callback != null) {
                            callback.onSuccess(statuses);
                        }
                        return ;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFailure(StringHelper.parseIntOrZero(code), msg);
                }
            }
        });
    }

    /**
     * Source is walked from its end so that removing a matched entry never shifts one still to be
     * visited. Example: target [a1, b1] with source [b2, c2] leaves target [a1, b2, c2] and source
     * [c2]. An empty source returns at once.
     */
    private void mergeInviteStatuses(List<FeedbackBean> source, List<FeedbackBean> target) {
        if (source.size() == 0) {
            return;
        }
        for (int i = source.size() - 1; i >= 0; i--) {
            FeedbackBean status = source.get(i);
            for (int j = 0; j < target.size(); j++) {
                FeedbackBean bean = target.get(j);
                if (TextUtils.equals(status.getSinger(), bean.getSinger())) {
                    target.set(j, status);
                    source.remove(status);
                }
            }
        }
        target.addAll(source);
    }

    /**
     * Same merge, keyed by invite code: a match is overwritten at its old position and the
     * unmatched entries are appended.
     */
    private void mergeLoveBellItems(List<ListItem> source, List<ListItem> target) {
        if (source.size() == 0) {
            return;
        }

        for (int i = source.size() - 1; i >= 0; i--) {
            ListItem status = source.get(i);
            for (int j = 0; j < target.size(); j++) {
                ListItem bean = target.get(j);
                if (TextUtils.equals(status.getInviteCode(), bean.getInviteCode())) {
                    target.set(j, status);
                    source.remove(status);
                }
            }
        }
        target.addAll(source);
    }

    public void refreshInviteStatuses(List<Conversation> conversations) {
        List<String> inviteCodes = new ArrayList<>();
        String ids = "";
        int count = 0;
        // Managers are skipped, and every other id is appended with a trailing comma. A full batch
        // of 100 is closed before the next id is added, so 250 ids go out as batches of 100, 100
        // and 50.
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            if (RoleUtils.isManager(conversation.getId())) {
                continue;
            }
            if (count >= 100) {
                inviteCodes.add(ids);
                ids = "";
                count = 0;
            }
            ids += conversation.getId() + ",";
            count++;
        }
        if (!TextUtils.isEmpty(ids)) {
            inviteCodes.add(ids);
        }
        // The counter sits in a one-element array because the anonymous callbacks can only capture
        // effectively final locals. Success and failure both count, so the event is posted once,
        // after the last batch answers. With no eligible ids, total is 0, so no request is made
        // and no event is posted.
        final int total = inviteCodes.size();
        final int[] completed = new int[]{0};
        for (int i = 0; i < inviteCodes.size(); i++) {
            String inviteCode = inviteCodes.get(i);
            fetchInviteStatuses(inviteCode, new ResultCallback2<List<FeedbackBean>>() {
                @Override
                public void onSuccess(List<FeedbackBean> data) {
                    completed[0]++;
                    if (completed[0] == total) {
                        EventBus.getInstance().post(38);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    completed[0]++;
                    if (completed[0] == total) {
                        EventBus.getInstance().post(38);
                    }
                }
            });
        }
    }

    /**
     * Same batching and completion event as refreshInviteStatuses, but for love-bell statuses.
     */
    public void refreshLoveBellStatuses(List<Conversation> conversations) {
        List<String> inviteCodes = new ArrayList<>();
        String ids = "";
        int count = 0;
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conversation = conversations.get(i);
            if (RoleUtils.isManager(conversation.getId())) {
                continue;
            }
            if (count >= 100) {
                inviteCodes.add(ids);
                ids = "";
                count = 0;
            }
            ids += conversation.getId() + ",";
            count++;
        }
        if (!TextUtils.isEmpty(ids)) {
            inviteCodes.add(ids);
        }
        final int total = inviteCodes.size();
        final int[] completed = new int[]{0};
        for (int i = 0; i < inviteCodes.size(); i++) {
            String inviteCode = inviteCodes.get(i);
            fetchLoveBellStatuses(inviteCode, new ResultCallback2<List<ListItem>>() {
                @Override
                public void onSuccess(List<ListItem> data) {
                    completed[0]++;
                    if (completed[0] == total) {
                        EventBus.getInstance().post(38);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    completed[0]++;
                    if (completed[0] == total) {
                        EventBus.getInstance().post(38);
                    }
                }
            });
        }
    }

    /**
     * Empties both caches, so lookups then return null and loadLoveBellStatus goes back to the
     * network.
     */
    public void clear() {
        inviteStatuses.clear();
        loveBellItems.clear();
    }
}
