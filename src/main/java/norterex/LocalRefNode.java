/*
 * A special ref node that passes its source and ref straight to the base class.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class LocalRefNode extends SpecialRefBase {
	public LocalRefNode(@NotNull Source source, @NotNull GitRef ref) {
		super(source, ref);
	}
}
