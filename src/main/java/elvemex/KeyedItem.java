/*
 * Items expose a stable identity key and a long change version.
 */
package elvemex;

/**
 * An item of a list adapter (BaseListAdapter) that is known by its key; the version tells two
 * states of the same item apart.
 */
public interface KeyedItem {
    String getKey();

    long getVersion();
}
