/*
 * Checks whether a location is a Git directory and lists the paths that a repository scan finds
 * there, running the scan with the Git executable taken from the settings.
 */
package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RepositoryPathChecker {

    @NotNull
    private final GitSettings source;

    public RepositoryPathChecker(@NotNull GitSettings source) {
        this.source = source;
    }

    public boolean isValid(@NotNull Path location) {
        return GitDirectories.isValid(location);
    }

    public Set getPaths(@NotNull Path location) {
        // If the scan throws GitHubException or open returns null, the result is an empty set
        // rather than an error.
        try {
            RepositoryScan repo = RepositoryScan.open(location, GitEnvironment.create(source.getExecutable()));
            if (repo != null) {
                return repo.getPaths();
            }
        } catch (GitHubException e) {
            // ignored
        }

        return Collections.emptySet();
    }

}
