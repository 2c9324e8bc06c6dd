/*
 * Keeps a HashMap from key to list node on top of LinkedMap, so lookups, putIfAbsent and remove
 * find nodes by hash instead of scanning. Order and iterator updates still come from LinkedMap.
 */
package app.collections;

import java.util.HashMap;
import java.util.Map;

public class IndexedLinkedMap extends LinkedMap {

    private final HashMap index = new HashMap();

    public boolean contains(Object key) {
        return index.containsKey(key);
    }

    @Override
    protected Node findNode(Object key) {
        return (Node) index.get(key);
    }

    @Override
    public Object putIfAbsent(Object key, Object value) {
        Node node = findNode(key);
        if (node != null) {
            return node.getValue();
        }
        Node newNode = addNode(key, value);
        index.put(key, newNode);
        return null;
    }

    @Override
    public Object remove(Object key) {
        // The parent removal must run first, because it finds the node through findNode, which
        // reads the index.
        Object removed = super.remove(key);
        index.remove(key);

        return removed;
    }

    // Returns the entry added just before the one stored under the key.
    public Map.Entry getEntry(Object key) {
        // Null both when the key is absent and when it is the first entry.
        return contains(key) ? ((Node) index.get(key)).prev : null;
    }
}
