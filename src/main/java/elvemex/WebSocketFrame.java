/*
 * Read-only accessors for a WebSocket frame's FIN bit, opcode, masking and payload, with the
 * opcode kinds as an enum.
 */
package elvemex;

import java.nio.ByteBuffer;

public interface WebSocketFrame {

    boolean isFin();

    Opcode getOpcode();

    boolean isMasked();

    ByteBuffer getPayloadData();

    boolean isFlagged();

    enum Opcode {
        CONTINUOUS,
        TEXT,
        BINARY,
        PING,
        PONG,
        CLOSING
    }
}
