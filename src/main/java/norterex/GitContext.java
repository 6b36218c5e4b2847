/*
 * Bundles a repository root, Settings and GitEnvironment into one context handed to commands; both
 * factories return a GitContextImpl.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public interface GitContext {

    /**
     * Wraps the directory in a PathRepositoryRoot, then delegates to create.
     */
    static GitContext fromPath(@NotNull Path gitDir, @NotNull Settings config, @NotNull GitEnvironment settings) {
        return create(new PathRepositoryRoot(gitDir), config, settings);
    }

    static GitContext create(@NotNull RepositoryRoot repo, @NotNull Settings config, @NotNull GitEnvironment settings) {
        return new GitContextImpl(repo, config, settings);
    }

    @NotNull
    RepositoryRoot getRepo();

    @NotNull
    Settings getConfig();

    @NotNull
    GitEnvironment getSettings();
}
