/*
 * Plain record for one cache item; strings default to empty and numbers to zero.
 */
package elvemex;

public class CacheEntry {
	public String key = "";
	public String value = "";
	public String tag = "";
	public long createdAt = 0;
	public long size = 0;
	public long expiresAt = 0;
}
