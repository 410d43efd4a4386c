/*
 * Takes a snapshot of the cached group ids, asks GroupManager to fetch the groups again, and
 * compares the ids in order; the callback receives true only when they differ.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the state of the user's groups against the server: the groups are fetched again
 * (GroupManager) and the answer says whether the set of groups changed, so that the message list
 * redraws only then. A failed fetch counts as no change.
 */
public class CheckHelper {

    public static void check(final Consumer<Boolean> callback) {
        // Taken before the fetch, so the comparison sees the state that the fetch may replace.
        final List<String> before = groupIds(GroupManager.getInstance().getGroups());
        GroupManager.getInstance().fetchGroups(new ResultCallback2<List<GroupInfo>>() {
            @Override
            public void onSuccess(List<GroupInfo> groups) {
                // Order matters: [a, b] against [b, a] counts as a change, as does [a, b] against
                // [a, b, c].
                callback.accept(!before.equals(groupIds(groups)));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.accept(false);
            }
        });
    }

    private static List<String> groupIds(List<GroupInfo> groups) {
        List<String> ids = new ArrayList<>();
        for (GroupInfo group : groups) {
            ids.add(group.getGroupId());
        }
        return ids;
    }
}
