/*
 * Implements Map on top of MapSource's interleaved key/value array. Key, value and entry views
 * come from one MapCollections adapter whose callbacks read this map's size and array and forward
 * lookups and changes to its own methods, so the views work directly on this map's data.
 */
package elvemex;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends MapSource<K, V> implements Map<K, V> {
    /**
     * Created on the first request for a view and then reused by all three view methods.
     */
    MapCollections<K, V> collections;

    public ArrayMap() {
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(MapSource map) {
        super(map);
    }

    private MapCollections<K, V> getCollections() {
        if (this.collections == null) {
            this.collections = new MapCollections<K, V>() {
                @Override
                protected int colGetSize() {
                    return ArrayMap.this.size;
                }

                // Keys and values are stored interleaved: key at 2 * index, value at 2 * index + 1.
                @Override
                protected Object colGetEntry(int index, int offset) {
                    // For example, index 3 with offset 1 reads array[7], the value of the fourth
                    // pair, while offset 0 reads its key at array[6].
                    return ArrayMap.this.array[(index << 1) + offset];
                }

                @Override
                protected int colIndexOfKey(Object key) {
                    return ArrayMap.this.indexOf(key);
                }

                @Override
                protected int colIndexOfValue(Object value) {
                    return ArrayMap.this.indexOfValue(value);
                }

                @Override
                protected Map<K, V> colGetMap() {
                    return ArrayMap.this;
                }

                @Override
                protected void colPut(K key, V value) {
                    ArrayMap.this.put(key, value);
                }

                @Override
                protected V colSetValue(int index, V value) {
                    return ArrayMap.this.setValueAt(index, value);
                }

                @Override
                protected void colRemoveAt(int index) {
                    ArrayMap.this.removeAt(index);
                }

                @Override
                protected void colClear() {
                    ArrayMap.this.clear();
                }
            };
        }

        return this.collections;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for the current size plus every incoming entry before the loop; keys
        // already present are overwritten by put rather than added, so this figure is an upper
        // bound.
        this.ensureCapacity(this.size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            this.put(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeAll(Collection<?> collection) {
        // Removal goes through the shared MapCollections helper with this map as the target.
        return MapCollections.removeAllHelper(this, collection);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return this.getCollections().getEntrySet();
    }

    @Override
    public Set<K> keySet() {
        return this.getCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return this.getCollections().getValues();
    }
}
