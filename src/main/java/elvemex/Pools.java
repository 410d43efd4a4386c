/*
 * Fixed-capacity object pools working as stacks: the last instance released is the first one
 * acquired. Callers reuse objects by acquiring one, falling back to creating it when `acquire`
 * returns null, and releasing it afterwards.
 */
package elvemex;

/**
 * 内部对象池
 */
final class Pools {
    interface Pool<T> {
        T acquire();

        boolean release(T instance);

        void releaseAll(T[] elements, int count);
    }

    static class SimplePool<T> implements Pool<T> {
        private final Object[] elements;
        private int size;

        /**
         * A capacity of zero or less throws `IllegalArgumentException`.
         */
        SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                this.elements = new Object[maxPoolSize];
            }
        }

        /**
         * The slot is nulled on acquire so the pool keeps no reference to an object it has handed
         * out.
         */
        public T acquire() {
            if (this.size > 0) {
                int lastPooledIndex = this.size - 1;
                Object instance = this.elements[lastPooledIndex];
                this.elements[lastPooledIndex] = null;
                --this.size;
                return (T) instance;
            } else {
                return null;
            }
        }

        /**
         * Returns false when the pool is full. Nothing stops the same instance from filling two
         * slots.
         */
        public boolean release(T instance) {
            if (this.size < this.elements.length) {
                this.elements[this.size] = instance;
                ++this.size;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Example: capacity 3 holding 2, `releaseAll` of 4 elements with count 9. The count is
         * clamped to 4, only element 0 is stored, and the rest are dropped without notice.
         */
        public void releaseAll(T[] elements, int count) {
            if (count > elements.length) {
                count = elements.length;
            }

            for (int i = 0; i < count; ++i) {
                T element = elements[i];
                if (this.size < this.elements.length) {
                    this.elements[this.size] = element;
                    ++this.size;
                }
            }

        }
    }
}
