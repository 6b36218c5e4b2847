package norterex;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Keys mapped to sets of values; an unknown key gives an empty set. */
public final class GroupingMap<K, V> {
	private final Map<K, Set<V>> map = new HashMap<>();

	public static <K, V> GroupingMap<K, V> create() {
		return new GroupingMap<>();
	}

	public void put(K key, V value) {
		map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
	}

	public Set<V> get(K key) {
		return map.getOrDefault(key, Set.of());
	}
}
