/*
 * Stores key/value entries in a doubly linked list in insertion order; putIfAbsent appends at the
 * tail and remove unlinks anywhere. Every iterator it hands out is registered in a weak map.
 * Before unlinking a node, remove calls onRemove on each registered iterator, so iterators step
 * around removed entries. Entries are immutable, and lookup is a linear scan unless a subclass
 * overrides findNode.
 */
package app.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap implements Iterable {

    /**
     * Keys are the registered iterators and the Boolean values are never read; weak keys let an
     * iterator drop out once nothing else references it.
     */
    private final WeakHashMap iterators = new WeakHashMap();
    Node head;
    private Node tail;
    private int count = 0;

    @Override
    public Iterator iterator() {
        AscendingIterator iter = new AscendingIterator(head, tail);
        iterators.put(iter, false);

        return iter;
    }

    public Iterator descendingIterator() {
        DescendingIterator iter = new DescendingIterator(tail, head);
        iterators.put(iter, false);

        return iter;
    }

    public Map.Entry getHead() {
        return head;
    }

    public Map.Entry getTail() {
        return tail;
    }

    /**
     * Equal when both hold the same entries in the same order, with entries compared by key and
     * value.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedMap)) return false;
        LinkedMap that = (LinkedMap) obj;
        if (this.size() != that.size()) return false;

        Iterator iter1 = this.iterator();
        Iterator iter2 = that.iterator();

        while (iter1.hasNext() && iter2.hasNext()) {
            Map.Entry e1 = (Map.Entry) iter1.next();
            Object e2 = iter2.next();
            if (e1 == null && e2 != null
                    || e1 != null && !e1.equals(e2))
                return false;
        }

        return !(iter1.hasNext() || iter2.hasNext());
    }

    /**
     * Stored keys must be non-null, since each one's equals is called with the search key.
     */
    protected Node findNode(Object key) {
        Node previous = head;
        while (previous != null) {
            if (previous.key.equals(key)) {
                return previous;
            }
            previous = previous.next;
        }
        return null;
    }

    public SafeIterator safeIterator() {
        SafeIterator iter = new SafeIterator();
        iterators.put(iter, false);

        return iter;
    }

    /**
     * A sum of entry hashes does not depend on order, so maps that equals finds equal, which
     * requires matching order, also hash alike.
     */
    @Override
    public int hashCode() {
        int h = 0;
        Iterator iter = iterator();
        while (iter.hasNext()) {
            h += ((Map.Entry) iter.next()).hashCode();
        }

        return h;
    }

    /**
     * Appends at the tail and counts the node without checking for duplicates or notifying
     * iterators, so callers first look the key up with findNode.
     */
    Node addNode(Object key, Object value) {
        Node node = new Node(key, value);

        count++;
        if (tail == null) {
            head = tail = node;
            return node;
        }

        tail.next = node;
        node.prev = tail;
        tail = node;
        return node;
    }

    public Object putIfAbsent(Object key, Object value) {
        Node node = findNode(key);
        if (node != null) {
            return node.value;
        }

        addNode(key, value);

        return null;
    }

    public Object remove(Object key) {
        Node node = findNode(key);
        if (node == null) {
            return null;
        }
        count--;
        // Listeners run before unlinking because they read the removed node's prev and next links
        // to reposition.
        if (!iterators.isEmpty()) {
            for (Object value : iterators.keySet()) {
                ((ModificationListener) value).onRemove(node);
            }
        }

        Node node_prev = node.prev;
        if (node_prev != null) {
            node_prev.next = node.next;
        } else {
            this.head = node.next;
        }

        Node node_next = node.next;
        if (node_next != null) {
            node_next.prev = node_prev;
        } else {
            this.tail = node_prev;
        }

        node.next = node.prev = null;
        return node.value;
    }

    public int size() {
        return count;
    }

    public String toString() {
        StringBuilder buff = new StringBuilder();
        buff.append("[");
        Iterator iter = iterator();
        while (iter.hasNext()) {
            buff.append(iter.next().toString());
            if (iter.hasNext()) {
                buff.append(", ");
            }
        }
        buff.append("]");

        return buff.toString();
    }

    /**
     * Immutable entry: setValue always throws, and equals and hashCode need a non-null key and
     * value.
     */
    static class Node implements Map.Entry {

        Node next;
        Node prev;
        final Object key;
        final Object value;

        Node(Object k, Object v) {
            key = k;
            value = v;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) return true;
            if (!(o instanceof Node)) return false;
            Node that = (Node) o;
            if (!this.key.equals(that.key) ||
                    !this.value.equals(that.value))
                return false;
            return true;
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Walks the live list instead of a fixed range, so entries appended after creation are still
     * visited. It starts before the head and returns null past the end instead of throwing.
     */
    public class SafeIterator extends ModificationListener
            implements Iterator {

        private Node current;
        private boolean first = true;

        SafeIterator() {
        }

        /**
         * Steps back so the next call returns the node that followed the removed one: with A, B, C
         * and current at B, removing B sets current to A, and next() then returns C. Removing the
         * head resets to the start.
         */
        @Override
        void onRemove(Node node) {
            if (node == current) {
                current = current.prev;

                first = current == null;
            }
        }

        @Override
        public Map.Entry next() {
            if (first) {
                first = false;
                current = head;
            } else {
                current = (current != null) ? current.next : null;
            }
            return current;
        }

        public boolean hasNext() {
            if (first) {
                return head != null;
            }
            return current != null && current.next != null;
        }

    }

    /**
     * Returns the nodes from next up to and including end, both fixed at creation, so nodes
     * appended later fall outside the range.
     */
    private static abstract class NodeIterator extends ModificationListener
            implements Iterator {

        Node next;
        Node end;

        NodeIterator(Node head, Node tail) {
            next = head;
            end = tail;
        }

        /**
         * Returns null once end has been returned, which ends the walk; a null end means the list
         * was empty at creation.
         */
        private Node stepNext() {
            if (next == end || end == null) {
                return null;
            }
            return advance(next);
        }

        /**
         * Keeps the range valid while the node is still linked. Removing the only node left clears
         * both bounds, removing end pulls it one step back, and removing next moves on to the node
         * after it.
         */
        @Override
        public void onRemove(Node node) {
            if (end == node && node == next) {
                next = end = null;
            }

            if (end == node) {
                end = retreat(end);
            }
            if (next == node) {
                next = stepNext();
            }
        }

        @Override
        public Map.Entry next() {
            Node node = next;
            next = stepNext();

            return node;
        }

        public boolean hasNext() {
            return next != null;
        }

        abstract Node retreat(Node node);

        abstract Node advance(Node node);

    }

    static class AscendingIterator extends NodeIterator {

        AscendingIterator(Node head, Node tail) {
            super(head, tail);
        }

        @Override
        Node retreat(Node node) {
            return node.prev;
        }

        @Override
        Node advance(Node node) {
            return node.next;
        }

    }

    /**
     * Built with the tail as its start and the head as its end, so advance follows prev links.
     */
    private static class DescendingIterator extends NodeIterator {

        DescendingIterator(Node head, Node tail) {
            super(head, tail);
        }

        Node retreat(Node node) {
            return node.next;
        }

        Node advance(Node node) {
            return node.prev;
        }

    }

    public static abstract class ModificationListener {

        abstract void onRemove(Node node);
    }

}
