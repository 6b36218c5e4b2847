package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting providers that match a repository, and the one the user chose. */
public record ProviderMatch(@Nullable ProviderEntry getChosenProvider, @NotNull List<ProviderEntry> getCandidates) {
}
