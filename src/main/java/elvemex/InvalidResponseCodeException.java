/*
 * IOException whose message carries the unhandled status code and the next offset.
 */
package elvemex;

import java.io.IOException;

/**
 * 无法处理的响应码异常，包含响应码和当前偏移量。
 */
public class InvalidResponseCodeException extends IOException {
    public InvalidResponseCodeException(int statusCode, long nextOffset) {
        super("Response code can't handled on internal " + statusCode + " with current offset " + nextOffset);
    }
}
