/*
 * Adds a HashMap from key to node on top of EntryLinkedMap's ordered list; findNode uses it, so
 * the base-class remove looks nodes up by hash instead of walking the list.
 */
package cache;

import java.util.HashMap;

public class CacheMap<K, V> extends EntryLinkedMap<K, V> {

    public HashMap<K, Node<K, V>> entries = new HashMap<>();

    /*
    If no value for the key: add value; otherwise return current value.
    */
    public V getOrPut(K key, V value) {
        // Returns null when the value was added, not the new value; an existing key keeps its
        // first value.
        Node<K, V> node = entries.get(key);

        if (node != null)
            return node.value;

        node = addLast(key, value);
        entries.put(key, node);
        return null;
    }

    @Override
    public Node<K, V> findNode(K key) {
        return entries.get(key);
    }
    public boolean contains(K key) {
        return entries.containsKey(key);
    }
    @Override
    public V remove(K key) {
        V value = super.remove(key);
        entries.remove(key);

        return value;
    }
}
