package elvemex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the room operation list (managers, muted and banned users) of the current room, as seen
 * for one user.
 */
public class UserRelationApi {

    public static void load(String accid, final ResultCallback2<List<UserRelation>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", accid);
        String roomId = LiveRoomManager.getInstance().getCurrentRoomId();
        params.put("roomId", roomId == null ? "" : roomId);
        HttpUtils.post(ApiUrls.roomOpListUrl, params, new JsonResponseCallback() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("code") != 200) {
                        callback.onFailure(json.optInt("code"), json.optString("msg"));
                        return;
                    }
                    List<UserRelation> relations = new ArrayList<>();
                    JSONArray data = json.optJSONArray("data");
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            relations.add(UserRelation.parse(data.optJSONObject(i)));
                        }
                    }
                    callback.onSuccess(relations);
                } catch (Exception e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
