/*
 * Both values are fixed at construction and only read afterwards; the resource string is stored
 * without any check.
 */
package elvemex;

/**
 * A KTV resource an engine fetched, and whether it came from another user's share.
 */
public class MusicResource {
    private final String resource;
    private final boolean shared;

    public MusicResource(String resource, boolean shared) {
        this.resource = resource;
        this.shared = shared;
    }

    public String getResource() {
        return resource;
    }

    public boolean isShared() {
        return shared;
    }
}
