package norterex;

import org.jetbrains.annotations.NotNull;

/** Tasks scheduled with equal rules run one at a time. */
public record SchedulingRule(@NotNull String name) {
}
