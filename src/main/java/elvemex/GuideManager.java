/*
 * A single shared instance holds a main-thread Handler and at most one pending follow prompt.
 * showFollowGuide replaces any earlier prompt and posts a new one a minute later, and dismiss or
 * release cancels it. The chat guide flag is kept in PreferenceStore under KEY_CHAT_GUIDE_SHOWN.
 */
package elvemex;

import android.os.Handler;
import android.os.Looper;

/**
 * Guides shown to the user. The follow guide asks a room visitor who has stayed a while to follow
 * the room; leaving or going up on a seat before that cancels it. The chat guide is shown once
 * ever.
 */
public class GuideManager {
    /**
     * 60,000 ms, one minute.
     */
    static final long FOLLOW_GUIDE_DELAY_MS = 60_000L;
    static final String KEY_CHAT_GUIDE_SHOWN = "guide_chat_shown";
    private static final GuideManager INSTANCE = new GuideManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingGuide;

    public static GuideManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowGuide() {
        // Defaults to false, so the guide shows until markShown has stored true.
        return !PreferenceStore.getBoolean(KEY_CHAT_GUIDE_SHOWN, false);
    }

    public void markShown() {
        PreferenceStore.put(KEY_CHAT_GUIDE_SHOWN, true);
    }

    public void showFollowGuide(final LiveRoomInfo roomInfo) {
        // Cancels any earlier prompt, so only one is pending at a time.
        dismiss();
        pendingGuide = new Runnable() {
            @Override
            public void run() {
                // Cleared first, so a dismiss after the prompt has run has nothing to remove.
                pendingGuide = null;
                // The toast shows only if the user is still in the same room when the minute is
                // up.
                if (roomInfo != null && roomInfo.getId().equals(LiveRoomManager.getInstance().getCurrentRoomId())) {
                    ToastUtils.show("\u559c\u6b22\u8fd9\u4e2a\u623f\u95f4\u5c31\u5173\u6ce8\u4e00\u4e0b\u5427");
                }
            }
        };
        handler.postDelayed(pendingGuide, FOLLOW_GUIDE_DELAY_MS);
    }

    public void dismiss() {
        if (pendingGuide != null) {
            handler.removeCallbacks(pendingGuide);
            pendingGuide = null;
        }
    }

    public void release() {
        dismiss();
        // Also drops anything else posted on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
