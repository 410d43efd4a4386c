/*
 * Abstract receiver for ByteString events, answering each with a boolean, plus completion.
 */
package elvemex;

import okio.ByteString;

public abstract class EventCallback {
    public abstract void onComplete();

    public abstract boolean onEvent(ByteString byteString);
}
