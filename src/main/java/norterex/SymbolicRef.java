/*
 * A ref target given only by a name string, with record equality on it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public record SymbolicRef(@NotNull String name) implements RefTarget {
}
