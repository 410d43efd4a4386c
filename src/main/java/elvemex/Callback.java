/*
 * Declares no members; a Callback is just a raw Future.
 */
package elvemex;

import java.util.concurrent.Future;

public interface Callback extends Future {
}
