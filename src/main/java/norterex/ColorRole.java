package norterex;

import org.jetbrains.annotations.NotNull;

/** The kind of a label, which picks its colors. */
public enum ColorRole {
	CURRENT, LOCAL, REMOTE, PULL_REQUEST, UNFETCHED, TAG, SIGNED_TAG, DETACHED;

	/** False for a pull request whose commits are not fetched: its label gets a "~ " prefix. */
	public boolean isExact() {
		return this != UNFETCHED;
	}

	/** The checked-out ref. */
	public boolean isActive() {
		return this == CURRENT || this == DETACHED;
	}

	public boolean appendCustom(@NotNull Appender appender) {
		if (this != DETACHED) {
			return false;
		}
		appender.append("HEAD (detached)");
		return true;
	}

	@NotNull
	public ValueKind getKind() {
		return this == SIGNED_TAG ? ValueKind.signed : ValueKind.plain;
	}
}
