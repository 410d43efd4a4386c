package elvemex;

/**
 * Process-wide session holder. getInstance is not synchronized, so the first call should happen on
 * a single thread.
 */
public class SessionSingleton extends SessionManagerBase {
    private static final String TAG = "dddbd0" ;
    private static SessionSingleton instance;
    private ChatInfo currentSession;
    /** The tag of the chat screen that is open now, null when none is. */
    private String currentTag;

    private SessionSingleton() {
        super.init();
    }

    public static SessionSingleton getInstance() {
        if (instance == null) {
            instance = new SessionSingleton();
        }
        return instance;
    }

    @Override
    public void release() {
        super.release();
        currentSession = null;
        // released is set after the base class release and after clearing the session, so release
        // completes before the flag says so.
        released = true;
    }

    @Override
    public ChatInfo getCurrentSession() {
        return currentSession;
    }

    @Override
    protected void addListener(SessionListener listener) {

    }

    /**
     * Always false for this implementation.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /** Marks the chat screen with this tag as the open one. */
    public void setCurrentSession(String tag) {
        currentTag = tag;
    }

    /** A chat screen that closes ends the session only while it is still the open one. */
    public void releaseSession(String tag) {
        if (tag != null && tag.equals(currentTag)) {
            clearSession();
        }
    }

    public void clearSession() {
        currentTag = null;
        currentSession = null;
    }

    @Override
    public void setCurrentSession(ChatInfo chatInfo) {
        // The base class is updated first, then the local copy that getCurrentSession returns.
        super.setCurrentSession(chatInfo);
        currentSession = chatInfo;
    }
}
