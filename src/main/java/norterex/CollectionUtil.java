/*
 * Static helpers for union, membership tests, mapping and sorting, each building a new collection
 * from its inputs.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public final class CollectionUtil {
	private CollectionUtil() {
	}

	/**
	 * The LinkedHashSet keeps first-seen order and drops duplicates, e.g. [a, b] and [b, c] give
	 * [a, b, c].
	 */
	public static <T> Set<T> union(Collection<? extends T>[] collections) {
		final Set<T> result = new LinkedHashSet<>();
		for (Collection<? extends T> collection : collections) {
			result.addAll(collection);
		}
		return result;
	}

	public static boolean containsAny(Collection<?> collection, Collection<?> candidates) {
		return candidates.stream().anyMatch(collection::contains);
	}

	/**
	 * With skipNulls false, null results are kept and the result matches the input size; with
	 * true, it may be shorter.
	 */
	public static <T, R> List<R> map(Collection<? extends T> items, boolean skipNulls, Function<T, R> function) {
		final List<R> result = new ArrayList<>();
		for (T item : items) {
			final R value = function.apply(item);
			if (value != null || !skipNulls) {
				result.add(value);
			}
		}
		return result;
	}

	public static <T> List<T> sorted(Collection<? extends T> items, Comparator<? super T> comparator) {
		final List<T> result = new ArrayList<>(items);
		result.sort(comparator);
		return result;
	}
}
