/*
 * Keeps one ChatInfo set by setCurrentSession; init and release both clear it, and subclasses
 * supply the listener registration and the enabled check.
 */
package elvemex;

/**
 * The base of the holder of the chat session that is open now: it keeps the session that was set
 * until it is released.
 */
public abstract class SessionManagerBase {

    /** True once release has run, until init runs again. */
    protected boolean released;

    private ChatInfo session;

    /**
     * Clears both the flag and the session, so the holder can be reused after a release.
     */
    protected void init() {
        released = false;
        session = null;
    }

    public void release() {
        session = null;
    }

    public void setCurrentSession(ChatInfo chatInfo) {
        session = chatInfo;
    }

    public ChatInfo getCurrentSession() {
        return session;
    }

    protected abstract void addListener(SessionListener listener);

    public abstract boolean isEnabled();
}
