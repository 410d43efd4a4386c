package elvemex;

/**
 * The answer of a call that gives a T, which MessageHandler joins with ChannelPromise and Cancellable.
 */
public interface ResultCallback5<T> {
}
