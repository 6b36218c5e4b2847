/*
 * Gives the diff algorithm, declared non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface DiffOptions {
	@NotNull
	Algorithm getAlgorithm();
}
