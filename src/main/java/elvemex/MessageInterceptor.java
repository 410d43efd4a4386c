/*
 * Declares one hook that takes a chat message and returns a message in its place.
 */
package elvemex;

public interface MessageInterceptor {

    BaseMessage intercept(BaseMessage chatMessage);
}
