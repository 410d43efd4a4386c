package elvemex;

/**
 * A channel operation's writable future, which MessageHandler joins with Cancellable and ResultCallback5.
 */
public interface ChannelPromise {
}
