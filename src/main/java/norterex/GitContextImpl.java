/*
 * Holds the three context values set at construction and returns them unchanged from the
 * GitContext getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class GitContextImpl implements GitContext {
    final RepositoryRoot repo;
    final Settings config;
    final GitEnvironment settings;

    /**
     * Arguments are stored as given; the GitContext factories pass their non-null parameters
     * straight through here.
     */
    GitContextImpl(RepositoryRoot repo, Settings config, GitEnvironment settings) {
        this.repo = repo;
        this.config = config;
        this.settings = settings;
    }

    @Override
    @NotNull
    public RepositoryRoot getRepo() {
        return this.repo;
    }

    @Override
    @NotNull
    public Settings getConfig() {
        return this.config;
    }

    @Override
    @NotNull
    public GitEnvironment getSettings() {
        return this.settings;
    }
}
