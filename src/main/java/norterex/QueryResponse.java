/*
 * Record holding a list of change events.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public record QueryResponse(@NotNull List<ChangeEvent> events) {
}
