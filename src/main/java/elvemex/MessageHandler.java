/*
 * Combines ChannelPromise, Cancellable and a Void-typed ResultCallback5 into one type, adding no
 * members.
 */
package elvemex;

public interface MessageHandler extends ChannelPromise, Cancellable, ResultCallback5<Void> {
}
