package elvemex;

/**
 * App-wide switches read by the push receivers.
 */
public class AppStatus {
    /** While true, clicks on chat push notifications open no chat. */
    public static boolean skipChatPush;
}
