/*
 * Supplies no active Glide request managers: getActiveRequests returns the shared immutable empty
 * set.
 */
package elvemex;

import java.util.Collections;
import java.util.Set;

final class EmptyComponentsProvider implements ComponentsProvider {

    @Override
    public Set<com.bumptech.glide.RequestManager> getActiveRequests() {
      return Collections.emptySet();
    }
  }
