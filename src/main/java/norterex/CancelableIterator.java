/*
 * Wraps a list iterator so iteration ends early once the cancel state reports cancelled; hasNext
 * checks it before each element.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Iterates a list until the work is cancelled. */
public final class CancelableIterator implements Iterator<Object> {
	private final Iterator<?> iterator;
	private final CancelState cancel;

	public CancelableIterator(@NotNull List<?> list, @NotNull CancelState cancel) {
		this.iterator = list.iterator();
		this.cancel = cancel;
	}

	@Override
	public boolean hasNext() {
		return !cancel.isCancelled() && iterator.hasNext();
	}

	@Override
	public Object next() {
		// No cancel check here; callers rely on hasNext.
		return iterator.next();
	}
}
