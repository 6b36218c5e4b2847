/*
 * Natural-order comparison that delegates to compareTo.
 */
package norterex;

public final class Comparisons {
	private Comparisons() {
	}

	public static <T extends Comparable<? super T>> int compare(T a, T b) {
		return a.compareTo(b);
	}
}
