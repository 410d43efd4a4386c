/*
 * Implemented by pages whose getContainer returns the ViewGroup that the overlay is added to.
 */
package elvemex;

import android.view.ViewGroup;

/**
 * A page that holds content in a container, where a StatusOverlay is laid over it.
 */
public interface ContentHost {
    ViewGroup getContainer();
}
