/*
 * Builds one menu action per GitHub project that applies to the open repository, and opens the
 * issue picker for a chosen project. selectIssues finds the GitHub hosts in the repository config
 * and resolves the remotes. It gathers project ids either from URLs referenced by the selected
 * commits or from every resolved remote entry, and wraps each id in a SelectGitHubIssueAction.
 * Project lookup and the linked-repository list are passed as suppliers, so their work happens
 * again when an action runs. An instance holds an IssueSource; showPage opens GitHubIssuePage and
 * routes the result through IssueListCallback. formatIssues turns the chosen issues into
 * commit-message text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * GitHub issue selector offers the GitHub issues of each GitHub project of the repository.
 */
public class GitHubIssueSelector {

  private final RepositoryProvider provider;
  private final ProgressMonitor context;
  private final IssueSource issueSource;

  @NotNull
  public static List selectFromGitHub(
      @NotNull final String title,
      @NotNull final Consumer issueConsumer,
      @Nullable final Repository smartRepo,
      @NotNull final RepositoryProvider provider,
      @NotNull final ApiClient api,
      @NotNull final ProgressMonitor context) {

    // Differs from selectIssues only by fixing the menu label.
    return selectIssues(
        "Select from GitHub",
        title,
        issueConsumer,
        smartRepo,
        provider,
        api,
        context);
  }

  @NotNull
  public static List selectIssues(
      @NotNull final String label,
      @NotNull final String title,
      @NotNull final Consumer issueConsumer,
      @Nullable final Repository smartRepo,
      @NotNull final RepositoryProvider provider,
      @NotNull final ApiClient api,
      @NotNull final ProgressMonitor context) {
    // No repository open?
    if (smartRepo == null) {
      return Collections.emptyList();
    }
    // Determine matching platforms
    final RepositoryModel repo = provider.getRepository();
    final ConfigTree config = repo.getConfig();
    // Both host kinds count; see gitHubHosts.
    final Set platforms = gitHubHosts(config);
    final RemoteResolver refs = RemoteResolver.create(smartRepo.getRemoteConfig(), platforms, false);
    // No resolver means no GitHub remotes could be matched, so no actions are offered.
    if (refs == null) return Collections.emptyList();
    // Determine referenced projects for commit
    // or use all projects if nothing selected.
    final CommitSelection selected = smartRepo.getCommitSelection();
    final Set projects = new HashSet();
    // With commits selected, projects come from the URLs the commits reference, resolved against
    // each repository ref's base; otherwise they come from every resolver entry that has at least
    // one remote. The Set removes duplicates.
    if (selected.hasCommits()) {
      for (final Iterator itr = RepoRefs.collect(repo).iterator(); itr.hasNext(); ) {
        final RepoRef ref = (RepoRef) itr.next();
        final WebUrl baseRef = RepoRef.getBaseRef(ref);
        collectReferencedIssues(baseRef, selected, projects);
      }
    } else {
      collectIssues(refs, projects);
    }
    // Find connected GitHub project
    final Function<ProjectId, ProjectChoice> getOrAddRepo =
        key -> {
          // Does one of the projects in commit belong to GitHub?
          if (selected.hasCommits()) {
            final LinkedProject issue = findGitHubIssue(Set.of(key), repo);
            if (issue != null) {
              return new ProjectChoice(issue, true);
            }
          }
          // Otherwise look up the project.
          return new ProjectChoice(ProviderLookup.lookup(key, repo, refs).getProject(), false);
        };
    // No linked GitHub repositories?
    final Supplier linkedRepos =
        () -> ProviderLookup.getLinkedRepositories(refs, repo);
    // Even when projects were found, no actions are offered unless at least one linked repository
    // exists.
    if (((Set) linkedRepos.get()).isEmpty()) {
      return Collections.emptyList();
    }
    // Create issue selector for each project
    final List items = new ArrayList();
    // HashSet iteration order is unspecified, so sorting by name keeps the menu order stable.
    final List sorted = projects.stream().sorted(Comparator.comparing(ProjectId::getName)).toList();
    for (final Iterator itr = sorted.iterator(); itr.hasNext(); ) {
      final ProjectId key = (ProjectId) itr.next();
      items.add(
          createItem(
              key,
              label,
              projects.size() >= 2,
              issueConsumer,
              () -> getOrAddRepo.apply(key),
              linkedRepos,
              repo,
              provider,
              title,
              api,
              smartRepo.getSettings(),
              context));
    }
    return items;
  }

  GitHubIssueSelector(
      @NotNull final LinkedProject issue,
      @NotNull final RepositoryModel repo,
      @NotNull final RepositoryProvider provider,
      @NotNull final Settings settings,
      @NotNull final ApiClient api,
      @NotNull final ProgressMonitor context) {
    this.provider = provider;
    this.context = context;
    // Issue loading runs on the provider's executor.
    this.issueSource = new IssueSource(issue, repo, settings, api, provider.getExecutor(), context);
  }

  void showPage(final Consumer callback, @Nullable Runnable retry) {
    final GitHubIssuePage page =
        new GitHubIssuePage(issueSource, provider.getDialogContext(), retry, context);
    page.open(new IssueListCallback(this, page, callback));
  }

  /**
   * Tries to find a GitHub project link that matches one of the given projects.
   *
   * @param projects The project to match
   * @param repo The repository
   * @return The matching {@link LinkedProject} object or {@code null}
   */
  @Nullable
  private static LinkedProject findGitHubIssue(final Set projects, final RepositoryModel repo) {
    // Checks each repository ref and project for a link to a GitHub host.
    for (final Iterator r = RepoRefs.collect(repo).iterator(); r.hasNext(); ) {
      final RepoRef repoRef = (RepoRef) r.next();
      for (final Iterator p = projects.iterator(); p.hasNext(); ) {
        final ProjectId project = (ProjectId) p.next();
        final WebUrl baseRef = RepoRef.getBaseRef(repoRef);
        final WebUrl ref = WebUrl.resolve(baseRef, project.getPath());
        final ConfigEntry issueRef = repo.getConfig().getEntry(ref);
        if (issueRef != null
            && ("github.com".equals(issueRef.getType())
                || "github.enterprise".equals(issueRef.getType()))) {
          return new LinkedProject(project, (RepoRef) issueRef);
        }
      }
    }
    return null;
  }

  private static void collectReferencedIssues(
      final WebUrl refBase, final CommitSelection selected, final Set issues) {
    // References that do not resolve against refBase, or that yield no project id, are skipped.
    for (final Iterator r = selected.getCommits().iterator(); r.hasNext(); ) {
      final SelectedCommit refs = (SelectedCommit) r.next();
      final List related = refs.getReferences();
      for (final Iterator a = related.iterator(); a.hasNext(); ) {
        final UrlReference ref = (UrlReference) a.next();
        final ResolvedLocation location = WebUrl.resolve(refBase, WebUrl.parse(ref.getUrl()));
        if (location == null) continue;
        final ProjectId issue = RemoteResolver.toProjectId(location);
        if (issue != null) issues.add(issue);
      }
    }
  }

  private static void collectIssues(final RemoteResolver remote, final Set issues) {
    for (final Iterator s = remote.getEntries().iterator(); s.hasNext(); ) {
      final SettingsEntry entry = (SettingsEntry) s.next();
      // Entries without remotes are skipped, so they never produce a menu item.
      if (entry.getRemotes().isEmpty()) continue;
      issues.add(entry.getKey());
    }
  }

  @NotNull
  private static Action createItem(
      @NotNull final ProjectId key,
      final String label,
      final boolean postfix,
      @NotNull final Consumer callback,
      @NotNull final Supplier getOrAddRepo,
      @NotNull final Supplier resolveSpecifications,
      final RepositoryModel repo,
      @NotNull final RepositoryProvider provider,
      @NotNull final String title,
      @NotNull final ApiClient api,
      final Settings settings,
      @NotNull final ProgressMonitor context) {
    // Update label when multiple GitHub projects exist
    final String updatedLabel = postfix ? label + " (" + key.getName() + ")" : label;
    // Escaping runs after the suffix is added, so the project name is escaped too.
    return new SelectGitHubIssueAction(
        MenuLabels.escape(updatedLabel),
        getOrAddRepo,
        resolveSpecifications,
        key,
        context,
        repo,
        provider,
        settings,
        api,
        callback,
        title);
  }

  /**
   * Links the project to the given repository ref.
   *
   * @param ref The base ref
   * @param key The project's id
   * @param repo The repository
   */
  static void linkIssue(final RepoRef ref, @NotNull final ProjectId key, final RepositoryModel repo) {
    final WebUrl baseRef = RepoRef.getBaseRef(ref);
    // This is the same key findGitHubIssue builds from a ref's base and a project path, so a
    // linked project is found there on later calls.
    final WebUrl commitRef = WebUrl.resolve(baseRef, key.getPath());
    repo.getConfig().setEntry(commitRef, (ConfigValue) ref);
  }

  /**
   * For issues 12 "Fix crash" and 15 "Add docs" the result is "[#12] Fix crash\n[#15] Add docs",
   * with no trailing newline; an empty list gives "".
   */
  static String formatIssues(final List issues) {
    final StringBuilder buffer = new StringBuilder();
    for (final Iterator i = issues.iterator(); i.hasNext(); ) {
      final IssueItem issue = (IssueItem) i.next();
      buffer.append("[#");
      buffer.append(issue.getNumber());
      buffer.append("] ");
      buffer.append(issue.getTitle());
      if (i.hasNext()) buffer.append("\n");
    }
    return buffer.toString();
  }

  private static Set gitHubHosts(final ConfigTree config) {
    // Entries of both host kinds are merged into one set.
    return CollectionUtil.union(
        new Collection[] {
            config.getEntries("github.com"), config.getEntries("github.enterprise")
        });
  }
}
