/*
 * Lets an implementer report the requests it currently holds as active.
 */
package elvemex;

import java.util.Set;

public interface ActiveRequestProvider {
    Set<com.bumptech.glide.a000b> getActiveRequests();
}
