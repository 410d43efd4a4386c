/*
 * Plain mutable holder; both fields read 0 until set directly.
 */
package elvemex;

/**
 * One user's offline-message notification: the id it is posted under and how many unread
 * messages it counts.
 */
public class NotifyRecord {
    public int notifyId;
    public int unreadCount;
}
