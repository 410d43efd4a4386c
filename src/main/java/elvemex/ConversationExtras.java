/*
 * Reads two values per conversation from PreferenceStore, keyed by a prefix plus the id; id 42
 * reads conversation_rank_42 and conversation_badge_42, and missing keys give "" and false.
 */
package elvemex;

/**
 * What the conversation list shows beside a chat partner (ConversationViewHolder): the partner's
 * rank ("1" to "5", empty for none) and whether the partner has a badge, kept in the preferences
 * under the conversation id. Nothing in the app stores them yet, so a partner shows neither
 * until something does.
 */
public class ConversationExtras {

    public static String getRank(String conversationId) {
        return PreferenceStore.getString("conversation_rank_" + conversationId, "");
    }

    public static boolean hasBadge(String conversationId) {
        return PreferenceStore.getBoolean("conversation_badge_" + conversationId, false);
    }
}
