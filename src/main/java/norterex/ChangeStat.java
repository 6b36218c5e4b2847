package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref of a repository (base of the history rows), or the added/removed line counts of a pull request's change. */
public class ChangeStat implements RefBase {
	final @Nullable Source source;
	private final @Nullable GitRef ref;
	final int added;
	final int removed;

	protected ChangeStat(@NotNull Source source, @NotNull GitRef ref) {
		this.source = source;
		this.ref = ref;
		this.added = 0;
		this.removed = 0;
	}

	public ChangeStat(int added, int removed) {
		this.source = null;
		this.ref = null;
		this.added = added;
		this.removed = removed;
	}

	@Override
	public GitRef getRef() {
		return ref;
	}

	public GitRef ref() {
		return ref;
	}

	public GitRef getId() {
		return ref;
	}

	public GitRef getHeadRef() {
		return ref;
	}

	/** Refs are equal by name, so that a pull request's anchor finds the history row of its ref. */
	@Override
	public boolean equals(Object o) {
		return o == this || ref != null && o instanceof ChangeStat other && ref.equals(other.ref);
	}

	@Override
	public int hashCode() {
		return ref != null ? ref.hashCode() : System.identityHashCode(this);
	}

	@Override
	public String toString() {
		return ref != null ? ref.getShortName() : "+" + added + " -" + removed;
	}
}
