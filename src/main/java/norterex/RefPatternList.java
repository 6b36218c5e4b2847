package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The ref name prefixes allowed for new refs at a commit (its id). */
public record RefPatternList(@NotNull String getId, @NotNull List<String> prefixes) {
}
