/*
 * An AtomicBoolean under this package's own name; it adds nothing.
 */
package norterex;

import java.util.concurrent.atomic.AtomicBoolean;

final class MutableBoolean extends AtomicBoolean {
	/**
	 * Starts false.
	 */
	MutableBoolean() {
	}

	MutableBoolean(boolean value) {
		super(value);
	}
}
