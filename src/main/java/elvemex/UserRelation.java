package elvemex;

import org.json.JSONObject;

/**
 * A user's standing in a room as the user card needs it: who, their room role and whether they
 * are muted or banned there.
 */
public class UserRelation {
    private String accid;
    private String role;
    private boolean muted;
    private boolean banned;

    public static UserRelation parse(JSONObject json) {
        UserRelation relation = new UserRelation();
        relation.accid = json.optString("accid");
        relation.role = json.optString("role");
        relation.muted = json.optBoolean("muted");
        relation.banned = json.optBoolean("banned");
        return relation;
    }

    public String getAccid() {
        return accid;
    }

    public String getRole() {
        return role;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isBanned() {
        return banned;
    }
}
