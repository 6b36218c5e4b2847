/*
 * Runs git to produce a unified diff of one commit, limited to a path scope, and returns it as
 * UTF-8 bytes.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DiffCreator {
	private DiffCreator() {
	}

	/** The diff of the commit against the base (the commit's own changes without one); null when over the limit. */
	public static byte @Nullable [] createDiff(@NotNull CommitId commit, @Nullable CommitId base, @NotNull String scope, int limit, int contextLines, @NotNull GitContext source) throws GitHubException {
		// With a base it runs git diff base commit; without one, git show with an empty format
		// prints only the commit's patch.
		final List<String> args = base != null
				? List.of("diff", "--no-color", "--no-ext-diff", "--no-textconv", "-U" + contextLines, base.getId(), commit.getId(), "--", scope)
				: List.of("show", "--format=", "--no-color", "--no-ext-diff", "--no-textconv", "-U" + contextLines, commit.getId(), "--", scope);
		// The limit is checked only after the whole output has been read and joined.
		final byte[] diff = String.join("\n", source.getSettings().run(source.getRepo().getPath(), 0, args.toArray(String[]::new))).getBytes(StandardCharsets.UTF_8);
		return diff.length > limit ? null : diff;
	}
}
