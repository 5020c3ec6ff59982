/*
 * Stores key/value nodes in a doubly linked list in insertion order, with head, tail and size kept
 * in step by addLast and remove. Each iterator created by iterator() or createLiveIterator() is
 * registered in listeners, and remove tells every registered iterator about the node before
 * unlinking it, so each can move its own position past that node. equals, hashCode and toString
 * walk the entries from head to tail through iterator().
 */
package cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/*
 Linked list map whose iterators are kept in a weak map and told about every removed node,
 so they stay valid while entries are removed during iteration.
 */

public class EntryLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    /**
     * head and tail are both null when the map is empty; head.prev and tail.next are always null.
     */
    public Node<K, V> head;
    /**
     * Weak keys let an iterator drop out once nothing else references it; the Boolean values are
     * not read.
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<NodeRemovalListener<K, V>, Boolean>();
    public int size = 0;
    public Node<K, V> tail;

    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /**
     * Returns nodes from cursor to last, both included, stepping with forward. backward steps the
     * other way and is used only to pull last back when last is removed.
     */
    public abstract static class BaseIterator<K, V> implements Iterator, NodeRemovalListener<K, V> {
        /**
         * cursor is the node next() returns next, null once iteration is over; last is the final
         * node to return.
         */
        public Node<K, V> cursor;
        public Node<K, V> last;

        public BaseIterator(Node<K, V> begin, Node<K, V> end) {
            last = end;
            cursor = begin;
        }

        public abstract Node<K, V> backward(Node<K, V> node);

        public abstract Node<K, V> forward(Node<K, V> node);

        @Override
        public boolean hasNext() {
            return cursor != null;
        }

        @Override
        public Object next() {
            Node<K, V> next = cursor;
            // Example: over A,B with last B, next() returns A and moves cursor to B, then returns
            // B and sets cursor to null.
            cursor = (cursor == last || last == null) ? null : forward(cursor);
            return next;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Removing the node that is both cursor and last ends the iteration.
            if (last == node && node == cursor) {
                cursor = null;
                last = null;
            }

            // Example: ascending over A,B,C with cursor at A and last C, removing C pulls last
            // back to B.
            if (last == node)
                last = backward(last);

            // Example: cursor B, last C, removing B moves cursor to C; this works because remove
            // notifies before unlinking, so B.next still points at C.
            if (cursor == node)
                cursor = (cursor == last || last == null) ? null : forward(cursor);
        }
    }

    /**
     * Key and value are fixed once created; only prev and next change, and setValue throws.
     */
    public static class Node<K, V> implements Map.Entry<K, V> {
        public final K key;
        public final V value;
        public Node<K, V> prev;
        public Node<K, V> next;

        public Node(K key, V value) {
            this.key = key;
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean equals(Object o) {
            if (o == this)
                return true;

            if (!(o instanceof Node)) {
                return false;
            }

            Node<K, V> that = (Node<K, V>) o;
            // Two nodes are equal when key and value are equal by equals, whatever their links.
            return key.equals(that.key) && value.equals(that.value);
        }

        @Override
        public K getKey() {
            return key;
        }

        @Override
        public V getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // XOR of the key and value hashes.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * forward follows next, so iterator() built with (head, tail) yields entries from head to
     * tail.
     */
    public static class AscendingIterator<K, V> extends BaseIterator<K, V> {

        public AscendingIterator(Node<K, V> begin, Node<K, V> end) {
            super(begin, end);
        }

        @Override
        public Node<K, V> backward(Node<K, V> node) {
            return node.prev;
        }

        @Override
        public Node<K, V> forward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * forward follows prev, so begin must be the later node and end the earlier one.
     */
    public static class DescendingIterator<K, V> extends BaseIterator<K, V> {

        public DescendingIterator(Node<K, V> begin, Node<K, V> end) {
            super(begin, end);
        }

        @Override
        public Node<K, V> backward(Node<K, V> node) {
            return node.next;
        }

        @Override
        public Node<K, V> forward(Node<K, V> node) {
            return node.prev;
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }

        if (!(o instanceof EntryLinkedMap)) {
            return false;
        }

        EntryLinkedMap<K, V> that = (EntryLinkedMap<K, V>) o;

        if (size != that.size) {
            return false;
        }

        Iterator<Map.Entry<K, V>> iterator = iterator();
        Iterator<Map.Entry<K, V>> thatIterator = that.iterator();

        while (iterator.hasNext() && thatIterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            Object thatEntry = thatIterator.next();

            // Entries are compared in list order, so maps holding the same entries in a different
            // order are not equal.
            if ((entry == null && thatEntry != null) || (entry != null && !entry.equals(thatEntry))) {
                return false;
            }
        }

        return !(iterator.hasNext() || thatIterator.hasNext());
    }

    /**
     * Walks from head and returns the first node whose key equals the argument, or null when none
     * does.
     */
    public Node<K, V> findNode(K key) {
        Node<K, V> next = head;

        while (next != null) {
            if (next.key.equals(key))
                break;

            next = next.next;
        }

        return next;
    }

    /*
    Iterator that also reaches entries appended while iterating.
     */
    public LiveIterator createLiveIterator() {
        LiveIterator liveIterator = new LiveIterator();
        // Registration lets remove step this iterator back when its current node goes away.
        listeners.put(liveIterator, false);
        return liveIterator;
    }

    /**
     * Appends without checking for an existing key; with duplicates, findNode returns the earlier
     * node. An AscendingIterator made before this call keeps its old last and will not reach the
     * new node.
     */
    public Node<K, V> addLast(K key, V value) {
        Node<K, V> node = new Node<>(key, value);
        size++;

        if (tail == null)
            head = node;
        else {
            tail.next = node;
            node.prev = tail;
        }

        tail = node;
        return node;
    }

    public V remove(K key) {
        Node<K, V> removed = findNode(key);

        if (removed == null)
            return null;

        size--;
        // Listeners run before the links change, so iterators can still read removed.prev and
        // removed.next.
        if (!listeners.isEmpty())
            for (NodeRemovalListener<K, V> removal : listeners.keySet())
                removal.onNodeRemoved(removed);
        Node<K, V> prev = removed.prev;
        Node<K, V> next = removed.next;

        if (prev != null)
            prev.next = next;
        else
            head = next;

        if (removed.next != null)
            removed.next.prev = prev;
        else
            tail = prev;

        removed.next = null;
        removed.prev = null;

        return removed.value;
    }

    /**
     * Unlike BaseIterator it has no end node: hasNext looks at current.next, so nodes appended
     * while iterating are also returned.
     */
    public class LiveIterator implements Iterator, NodeRemovalListener<K, V> {
        public Node<K, V> current;
        public boolean begin = true;

        @Override
        public boolean hasNext() {
            return begin ? head != null : current != null && current.next != null;
        }

        @Override
        public Object next() {
            if (begin) {
                begin = false;
                current = head;
            } else {
                current = (current != null ? current.next : null);
            }

            return current;
        }

        @Override
        public void onNodeRemoved(Node<K, V> node) {
            // Example: over A,B,C with current B, removing B sets current to A, and after
            // unlinking next() returns C; removing the head makes current null and sets begin, so
            // next() restarts at the new head.
            if (node == current) {
                current = current.prev;
                begin = (current == null);
            }
        }
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public int hashCode() {
        // Sums entry hashes, so an empty map hashes to 0 and maps that are equal get equal hashes.
        int result = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();

        while (iterator.hasNext()) {
            result += iterator.next().hashCode();
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The end node is fixed at the current tail, so entries appended after this call are not
        // returned.
        AscendingIterator<K, V> iterator = new AscendingIterator<>(head, tail);
        listeners.put(iterator, false);
        return iterator;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();

        while (iterator.hasNext()) {
            builder.append(iterator.next());

            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append("]");
        return builder.toString();
    }
}
