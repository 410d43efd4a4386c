package elvemex;

import java.util.HashMap;
import java.util.Map;

/**
 * key to value
 */
public class KeyedCache2<K, V> extends BaseCache<K, V> {

    /**
     * Nodes are indexed by key, so lookups avoid scanning the base structure.
     */
    private HashMap<K, Node<K, V>> nodes = new HashMap<>();

    @Override
    protected Node<K, V> findEntry(K key) {
        return nodes.get(key);
    }

    @Override
    public V put(K key, V v) {
        Node<K, V> node = findEntry(key);
        if (node != null) {
            return node.value;
        } else {
            node = createNode(key, v);
            nodes.put(key, node);
            return null;
        }
    }

    @Override
    public V remove(K key) {
        // The base class removes the value first, then the index entry is dropped so containsKey
        // stops reporting the key.
        V old = super.remove(key);
        nodes.remove(key);
        return old;
    }

    public boolean containsKey(K key) {
        return nodes.containsKey(key);
    }

    public Map.Entry<K, V> getEntry(K key) {
        // An absent key returns null rather than throwing.
        if (containsKey(key)) {
            return nodes.get(key).entry;
        }
        return null;
    }
}
