/*
 * Receives a load result, either with a list of JumpInfo entries or without one.
 */
package elvemex;

import java.util.List;

public abstract interface LoadCallback2 {
    void onLoaded(List<JumpInfo> result);

    void onLoaded();
}
