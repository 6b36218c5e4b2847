package norterex;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/** A pool of label maps, reused by the states of one propagation. */
final class NodeStack {
	private final ArrayDeque<Map<GitRef, Integer>> free = new ArrayDeque<>();

	Map<GitRef, Integer> take() {
		final Map<GitRef, Integer> map = free.poll();
		return map != null ? map : new HashMap<>();
	}

	void give(Map<GitRef, Integer> map) {
		map.clear();
		free.push(map);
	}
}
