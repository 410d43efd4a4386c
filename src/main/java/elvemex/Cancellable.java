package elvemex;

/**
 * Something that can be cancelled, which MessageHandler joins with ChannelPromise and ResultCallback5.
 */
public interface Cancellable {
}
