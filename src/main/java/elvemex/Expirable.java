/*
 * Contract for an item identified by a string key with a long timestamp.
 */
package elvemex;

public interface Expirable {
    public String getKey();

    public long getTimestamp();
}
