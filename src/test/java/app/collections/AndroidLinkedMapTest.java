/*
 * Unit-tests LinkedMap and IndexedLinkedMap without a device. The tests check that iterators skip
 * entries removed after the iterator was made, that the safe iterator keeps going after its own
 * entry is removed and picks up appended entries, and that the indexed map stays consistent after
 * removals. The filled helper inserts keys with upper-case values.
 */
package app.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AndroidLinkedMapTest {
	private static LinkedMap filled (LinkedMap map, String... keys) {
		// putIfAbsent keeps the first value for a repeated key, and each value is the key in upper
		// case, which is why toString shows "a=A".
		for (String key : keys) map.putIfAbsent(key, key.toUpperCase());
		return map;
	}

	private static List<Object> rest (Iterator iterator) {
		List<Object> keys = new ArrayList<>();
		while (iterator.hasNext()) keys.add(((Map.Entry)iterator.next()).getKey());
		return keys;
	}

	@Test
	public void iteratorsSkipRemovedEntriesAndStopAtAMovedEnd () {
		LinkedMap map = filled(new LinkedMap(), "a", "b", "c", "d");
		Iterator ascending = map.iterator();
		// Both iterators are made before the removals.
		Iterator descending = map.descendingIterator();
		assertEquals("a", ((Map.Entry)ascending.next()).getKey());
		map.remove("b");
		map.remove("d");
		// After "a", the removed "b" is skipped, and "c" is now last because "d" is gone.
		assertEquals(List.of("c"), rest(ascending));
		// The descending iterator skips the removed "d" and "b" and yields "c", then "a".
		assertEquals(List.of("c", "a"), rest(descending));
		assertEquals("[a=A, c=C]", map.toString());
	}

	@Test
	public void safeIteratorGoesOnAfterRemovingWhatItReturnedAndSeesAppendedEntries () {
		LinkedMap map = filled(new LinkedMap(), "a", "b");
		Iterator safe = map.safeIterator();
		List<Object> seen = new ArrayList<>();
		while (safe.hasNext()) {
			Object key = ((Map.Entry)safe.next()).getKey();
			seen.add(key);
			map.remove(key);
			// "c" is appended while iterating, and the safe iterator still reaches it.
			if (key.equals("a")) map.putIfAbsent("c", "C");
		}
		assertEquals(List.of("a", "b", "c"), seen);
		assertEquals(0, map.size());
	}

	@Test
	public void indexedMapKeepsItsIndexInStepWithRemovals () {
		IndexedLinkedMap map = (IndexedLinkedMap)filled(new IndexedLinkedMap(), "a", "b", "c");
		Iterator iterator = map.iterator();
		map.remove("b");
		assertFalse(map.contains("b"));
		assertEquals("a", map.getEntry("c").getKey());
		assertEquals(List.of("a", "c"), rest(iterator));
		// putIfAbsent returns null for a new key; for a present key it returns the old value and
		// leaves it unchanged.
		assertNull(map.putIfAbsent("b", "B2"));
		assertEquals("A", map.putIfAbsent("a", "A2"));
		// The removed "b" comes back at the end of the order.
		assertEquals("[a=A, c=C, b=B2]", map.toString());
	}
}
