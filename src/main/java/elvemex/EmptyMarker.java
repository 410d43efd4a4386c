/*
 * A marker value whose instances all compare equal and share the class's hash code, so INSTANCE
 * and any other instance are interchangeable.
 */
package elvemex;

public final class EmptyMarker {
    public static final EmptyMarker INSTANCE = new EmptyMarker();

    @Deprecated
    public EmptyMarker() {
    }

    @Override
    public int hashCode() {
        return EmptyMarker.class.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof EmptyMarker;
    }
}
