package elvemex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the group chat screens learned about the user in each group, by group id: the user's role
 * and the group's name, which outgoing messages carry. Kept for the process; clearCache forgets a
 * group.
 */
public class RoomUtil {

    private static final Map<String, String> roles = new ConcurrentHashMap<>();
    private static final Map<String, String> groupNames = new ConcurrentHashMap<>();

    public static void saveRole(String groupId, String role) {
        if (groupId != null && role != null) {
            roles.put(groupId, role);
        }
    }

    public static void saveGroupName(String groupId, String groupName) {
        if (groupId != null && groupName != null) {
            groupNames.put(groupId, groupName);
        }
    }

    /** The user's role in the group, or "" when unknown. */
    public static String resolveFamily(String groupId) {
        String role = groupId == null ? null : roles.get(groupId);
        return role == null ? "" : role;
    }

    /** The group's name, or "" when unknown. */
    public static String resolveGroup(String groupId) {
        String name = groupId == null ? null : groupNames.get(groupId);
        return name == null ? "" : name;
    }

    public static void clearCache(String groupId) {
        if (groupId != null) {
            roles.remove(groupId);
            groupNames.remove(groupId);
        }
    }
}
