/*
 * An `IOException` subtype that carries only a message string.
 */
package elvemex;

import java.io.IOException;

public class AirdropIoException extends IOException {
    public AirdropIoException(String message) {
        super(message);
    }
}
