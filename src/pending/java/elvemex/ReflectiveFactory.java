/*
 * Builds a new instance of the given Channel subclass on each getValue call through its
 * no-argument constructor. It rejects a null class at construction.
 */
package elvemex;

public class ReflectiveFactory<T extends Channel> implements SongSearchCallback<T> {

    private final Class<? extends T> type;

    public ReflectiveFactory(Class<? extends T> clazz) {
        if (clazz == null) {
            throw new NullPointerException("clazz");
        }
        type = clazz;
    }

    @Override
    public T getValue() {
        try {
            return type.newInstance();
        } catch (Throwable e) {
            throw new FactoryException("Unable to create Channel from class " + type, e);
        }
    }

    @Override
    public String toString() {
        return StringUtil.simpleClassName(type) + ".class";
    }
}
