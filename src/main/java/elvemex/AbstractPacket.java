package elvemex;

import java.net.SocketAddress;

/**
 * A packet's content with the address it comes from and the one it goes to.
 */
public abstract class AbstractPacket<B, A extends SocketAddress> {
    private final B content;
    private final A sender;
    private final A recipient;
    private Object hint;

    protected AbstractPacket(B content, A recipient) {
        this(content, null, recipient);
    }

    protected AbstractPacket(B content, A sender, A recipient) {
        this.content = content;
        this.sender = sender;
        this.recipient = recipient;
    }

    protected B buffer() {
        return content;
    }

    public A sender() {
        return sender;
    }

    public A recipient() {
        return recipient;
    }

    /** Records what the packet is handed on for (kept for diagnosis). */
    protected void send(Object hint) {
        this.hint = hint;
    }

    public Object hint() {
        return hint;
    }
}
