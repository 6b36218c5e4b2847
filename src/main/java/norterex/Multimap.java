/*
 * Maps each key to a list of values. Keys keep their first-insertion order, values keep the order
 * they were added in, and duplicates are kept.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Keys mapped to lists of values, in insertion order. */
public final class Multimap<K, V> {
	private final Map<K, List<V>> map = new LinkedHashMap<>();

	public static <K, V> Multimap<K, V> create() {
		return new Multimap<>();
	}

	public void put(K key, V value) {
		// A key's list is created with its first value.
		map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
	}

	public void putAll(K key, Collection<? extends V> values) {
		// An empty collection still creates the key, with an empty list.
		map.computeIfAbsent(key, k -> new ArrayList<>()).addAll(values);
	}

	public void putAll(Multimap<? extends K, ? extends V> other) {
		other.map.forEach(this::putAll);
	}

	public Set<K> keySet() {
		return map.keySet();
	}

	public Collection<V> get(K key) {
		// A missing key gives an immutable empty list; a present key gives the live list.
		return map.getOrDefault(key, List.of());
	}
}
