/*
 * Keeps a process-wide list of MessageInfo entries, created on the first register, and posts an
 * event carrying the entry's group ID after each addition. getAll returns null before any
 * registration, and clear empties the list but keeps it.
 */
package elvemex;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分组信息
 */
public class GroupRegistry {
    private static CopyOnWriteArrayList<MessageInfo> registry;

    public static void register(MessageInfo entry) {
        if (registry == null) {
            registry = new CopyOnWriteArrayList<>();
        }
        registry.add(entry);
        String groupId = entry.getMessage().getGroupID();
        EventBus.getDefault().post(37, groupId);

    }

    public static boolean isEmpty() {
        return registry == null || (registry.size() == 0);
    }

    public static CopyOnWriteArrayList<MessageInfo> getAll() {
        return registry;
    }

    public static void clear() {
        if (registry != null) {
            registry.clear();
        }
    }
}
