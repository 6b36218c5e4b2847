/*
 * Decides whether a repository has a usable GitLab configuration and, when it does, builds
 * GitLabBackend and GitLabConfigurator objects for it. findConnection does the shared work: it
 * looks up GitLab sites for the repository, picks a remote, gathers the GitLab options from the
 * config tree, selects one account's settings and packs them into a Connection inside a Pair.
 * create runs it once only as a check. createBackend and getOperations run it again on every call,
 * so a connection is never cached. Exceptions from the lookup are logged and turned into null
 * rather than passed on.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.SequencedMap;
import java.util.stream.Collectors;

import com.syntevo.norterex.AppContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GitLabProvider extends Provider {
    private static final Logger log;
    private final Repository repository;
    private final ProgressMonitor monitor;
    private final AppContext host;

    /**
     * The constructor is private, so this is the only way to get a provider, and it yields null
     * when no connection can be resolved or resolution fails; the resolved connection itself is
     * discarded.
     */
    @Nullable
    public static GitLabProvider create(final Repository repository, final ProgressMonitor progressMonitor, final AppContext appContext) {
        try {
            if (findConnection(repository, appContext, null) == null) {
                return null;
            }
        }
        catch (GitHubException e) {
            GitLabProvider.log.error(e.getMessage());
            return null;
        }
        return new GitLabProvider(repository, progressMonitor, appContext);
    }

    private GitLabProvider(final Repository repository, final ProgressMonitor progressMonitor, final AppContext appContext) {
        super();
        this.repository = repository;
        this.monitor = progressMonitor;
        this.host = appContext;
    }

    @Nullable
    public GitLabBackend createBackend() {
        final Pair pair;
        try {
            // The connection is resolved anew here rather than reused from create, so it follows
            // the current configuration.
            pair = this.resolveConnection(this.repository, null);
        }
        catch (GitHubException e) {
            GitLabProvider.log.error(e.getMessage());
            return null;
        }
        if (pair == null) {
            return null;
        }
        // The second element of the pair holds the Connection built by findConnection.
        final Connection connection = Assertions.notNull((Connection) pair.second);
        return new GitLabBackend(Assertions.notNull(this.repository), connection, this.host, this.monitor);
    }

    @Override
    @NotNull
    public ProviderKind getKind() {
        return ProviderKinds.GITLAB;
    }

    @Override
    @Nullable
    public SettingsPanel getStyle() {
        return DefaultSettingsPanel.INSTANCE;
    }

    @Override
    @Nullable
    public AbstractPullRequestProvider createHistory() {
        // The configurator gets this provider so it can resolve connections through it.
        return new GitLabConfigurator(this.repository, this, this.monitor);
    }

    @Nullable
    final Pair resolveConnection(@Nullable final Repository repository, @Nullable final ProgressMonitor progressMonitor) throws GitHubException {
        return findConnection(repository, this.host, progressMonitor);
    }

    @Nullable
    private static Pair findConnection(@Nullable final Repository repository, @NotNull final AppContext appContext, @Nullable final ProgressMonitor progressMonitor) throws GitHubException {
        // A null repository yields null rather than an exception.
        if (repository == null) {
            return null;
        }
        final ConfigTree configTree = appContext.getConfigTree();
        // Only the first site found is used below, both for choosing the remote and for the
        // project metadata.
        final List sites = ProviderLookup.find(RepoKey.of(repository), appContext, ProviderType.gitlab);
        // the remote of the chosen GitLab site, as the provider drop-down finds it among all remotes
        final Remote remote = repository.getRemote(sites.isEmpty() ? "origin" : ((ProviderSite) sites.getFirst()).getSite().getProjectId().getRemote());
        // Only GitLabOption entries of the config tree are considered; a null lookup means nothing
        // applies, and the result is null rather than an exception.
        final ConfigLookup lookup = ConfigLookup.create(remote, configTree.getEntries().stream().filter(option -> option instanceof GitLabOption).map(option -> (GitLabOption) option).collect(Collectors.toSet()), false);
        if (lookup == null) {
            return null;
        }
        final SequencedMap settingsByAccount = new LinkedHashMap<>();
        final List entries = lookup.getEntries();
        final Account account;
        // With exactly one entry, its account is taken directly; otherwise the account is looked
        // up from the remote URL.
        if (entries.size() == 1) {
            account = ((SettingsEntry) entries.getFirst()).getAccount();
        }
        else {
            account = AccountLookup.find(remote.getUrl());
        }
        SettingsEntry selected = null;
        if (account != null) {
            for (final SettingsEntry entry : (List<SettingsEntry>) entries) {
                // Settings are keyed by account id, so a later entry with the same id replaces an
                // earlier one, while the first entry matching the account is the one selected.
                settingsByAccount.put(entry.getAccount().getId(), (SiteSettings) entry.getSettings());
                if (account.getId().equals(entry.getAccount().getId()) && selected == null) {
                    selected = entry;
                }
            }
        }
        // This check runs before the site check, so with no account match the ambiguity message is
        // thrown even when no site exists.
        if (selected == null) {
            throw new GitHubException("Ambiguous GitLab settings for '" + repository.getName() + "'");
        }
        // Without a site the "origin" remote may still produce a lookup, but resolution fails
        // here.
        if (sites.isEmpty()) {
            throw new GitHubException("No applicable GitLab site found for '" + repository.getName() + "'");
        }
        final ProjectMeta projectMeta = ((ProviderSite) sites.getFirst()).getDescriptor().getProjectMeta();
        // The Connection holds the selected settings, the per-account settings, the first site's
        // project metadata and the selected account.
        return new Pair(repository, new Connection(new GitHubConfig((SiteSettings) selected.getSettings(), settingsByAccount), projectMeta, selected.getAccount(), null));
    }

    @Override
    @Nullable
    public Backend getOperations() {
        // Resolves a fresh backend on each call and may return null.
        return this.createBackend();
    }

    static {
        log = LoggerFactory.getLogger("norterex.std.provider.gitlab.access");
    }
}
