/*
 * Holds two final values; equals and hashCode compare both members with Objects.equals and
 * Objects.hash, so nulls are allowed and pairs work as map keys.
 */
package norterex;

import java.util.Objects;

public class Pair<A, B> {
	public final A first;
	public final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Pair<?, ?> p && Objects.equals(first, p.first) && Objects.equals(second, p.second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
