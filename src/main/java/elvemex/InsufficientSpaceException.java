/*
 * An IOException raised when free space is below the space required; its message reports both
 * numbers.
 */
package elvemex;

import java.io.IOException;

public class InsufficientSpaceException extends IOException {

    public InsufficientSpaceException(long requireSpace, long freeSpace) {
        super("There is Free space less than Require space: " + freeSpace
                + " < " + requireSpace);
    }
}
