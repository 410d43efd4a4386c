/*
 * Glide cache key wrapping any non-null object. Equality and hashing defer to the wrapped object,
 * and the disk cache key comes from its toString bytes.
 */
package elvemex;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return object.equals(other.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Two objects with equal toString output give the same disk key even when equals says they
        // differ.
        digest.update(object.toString().getBytes(CHARSET));
    }
}
