package norterex;

import org.jetbrains.annotations.NotNull;

/** The project to show issues of; fromCommitLink when found through a link of a selected commit's reference. */
public record ProjectChoice(@NotNull LinkedProject getProject, boolean fromCommitLink) {
}
