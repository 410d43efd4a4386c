package elvemex;

/**
 * One step of a ClientChannel's pipeline: it may change what is written (outbound, first added
 * runs last) and what is read (inbound, first added runs first), and hears errors and the close.
 * A step that returns null ends the message there.
 */
public interface PipelineHandler {
    default Object write(Object message) throws Exception {
        return message;
    }

    default Object read(Object message) throws Exception {
        return message;
    }

    default void error(Throwable cause) {
    }

    default void closed() {
    }
}
