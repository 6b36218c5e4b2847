/*
 * Implements the backend operations for one repository connected to GitLab: loading items for the
 * configured assignment scope, querying merge requests together with protected branches, saving,
 * deleting and rejecting changes, and updating refs. Each network method builds a fresh GitLabApi
 * from the host's network settings, the repository key and the connection's default project
 * settings. Each one then turns an IOException into a GitHubException through wrapIoError and an
 * ApiException into a RuntimeApiException. The four fields are set once in the constructor and
 * only read afterwards, so an instance stays bound to one repository and one connection.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import com.syntevo.norterex.AppContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitLabBackend implements Backend {
    @NotNull
    private final Repository repository;
    @NotNull
    private final Connection site;
    @NotNull
    private final AppContext host;
    @NotNull
    private final ProgressMonitor monitor;

    public GitLabBackend(@NotNull final Repository repository, @NotNull final Connection connection, @NotNull final AppContext appContext, @NotNull final ProgressMonitor progressMonitor) {
        this.repository = repository;
        this.site = connection;
        this.host = appContext;
        this.monitor = progressMonitor;
    }

    @Override
    @NotNull
    public Connection getConnection() {
        return this.site;
    }

    @Override
    @NotNull
    public Platform getApi() {
        // The platform is requested from the host on every call, with the stored repository and
        // monitor; this class keeps no copy of it.
        return this.host.getPlatform(this.repository, 0, true, this.monitor);
    }

    @Nullable
    public ActionResult loadAssignmentScope() throws GitHubException {
        // A new client is built on each call, using the connection's default project id cast to
        // SiteSettings as its project settings.
        final GitLabApi api = GitLabClientFactory.create(false, this.host.getNetworkSettings(), RepoKey.of(this.repository), (SiteSettings) this.site.getConfig().getDefaultProjectId(), this.monitor);
        try {
            final BranchName branch = api.getBranch();
            final CurrentUser currentUser = api.getCurrentUser();
            // The scope is read from the host settings on each load, so a changed setting takes
            // effect on the next call.
            final AssignmentScope scope = this.host.getSettings().getScope().getScope();
            final List list;
            // With scope NONE no query is sent and the item list is empty, but the branch and the
            // current user have still been fetched, so the result always carries them.
            if (scope != AssignmentScope.NONE) {
                List<String> conditions;
                // MINE sends one query, "scope=assigned_to_me"; MINE_AND_UNASSIGNED sends two,
                // that one plus "assignee_id=None"; any other scope sends "scope=all".
                switch (scope) {
                    case MINE:
                        conditions = List.of("scope=assigned_to_me");
                        break;
                    case MINE_AND_UNASSIGNED:
                        conditions = List.of("scope=assigned_to_me", "assignee_id=None");
                        break;
                    default:
                        conditions = List.of("scope=all");
                        break;
                }
                // Results are appended in the order of the conditions, and an entry returned by
                // both queries is kept twice.
                final List entries = new ArrayList<>();
                for (final String condition : conditions) {
                    entries.addAll(api.query(100, condition, null).getEntries());
                }
                // The collected entries are copied into an unmodifiable list before they go into
                // the result.
                list = List.copyOf(entries);
            }
            else {
                list = List.of();
            }
            return new ActionResult(list, branch, currentUser);
        }
        catch (IOException e) {
            throw wrapIoError(e);
        }
        catch (ApiException e) {
            throw new RuntimeApiException(e);
        }
    }

    @Override
    public void updateRef(@NotNull final GitRef ref, @Nullable final GitRef otherRef, @Nullable final ObjectId objectId) {
        // Preconditions: ref must be valid, and otherRef may be null but must be valid when given.
        Assertions.assertTrue(otherRef == null || otherRef.isValid());
        Assertions.assertTrue(ref.isValid());
        // The project settings are chosen through the given objectId, and the connection's site is
        // passed as the project metadata.
        Updater.update(ref, otherRef, (SiteSettings) this.site.getConfig().getProjectId(objectId), (ProjectMeta) this.site.getSite());
    }

    @Override
    @NotNull
    public ActionRuns query(@NotNull final ActionQuery queries) throws GitHubException {
        final GitLabApi api = GitLabClientFactory.create(false, this.host.getNetworkSettings(), RepoKey.of(this.repository), (SiteSettings) this.site.getConfig().getDefaultProjectId(), this.monitor);
        try {
            final List list = new ArrayList<>();
            // Each filter becomes one "key=value" parameter built from the ref's short name.
            for (final ActionQuery query : queries) {
                switch (query) {
                    case SourceBranchFilter filter -> {
                        Assertions.assertTrue(filter.ref.isValid());
                        list.add("source_branch=" + filter.ref.getShortName());
                    }
                    case TargetBranchFilter filter -> {
                        Assertions.assertTrue(filter.ref.isValid());
                        list.add("target_branch=" + filter.ref.getShortName());
                    }
                    // Any query type other than a source or target branch filter is rejected with
                    // an AppException before any request is sent.
                    default -> throw new AppException();
                }
            }
            // Example: a source filter on "feature" and a target filter on "main" give
            // "source_branch=feature&target_branch=main"; with no filters the parameter string is
            // empty.
            final String join = String.join("&", list);
            DebugLog.print("Read branch protections!!");
            final BranchProtections mergeRequests = api.query(100, join, null);
            // The callback maps the protected branch names returned by the server to refs of this
            // repository.
            final BranchProtections protectedBranches = api.queryProtectedBranches(100, names -> {
                final Set set = new HashSet<>();
                for (Iterator iterator = names.iterator(); iterator.hasNext();) {
                    final String name = (String) iterator.next();
                    final GitRef ref = GitRef.parse(name);
                    // Names with wildcards are expanded to all matching refs of the repository
                    if (ref.getName().contains("*")) {
                        final Pattern pattern = Pattern.compile("\\Q" + String.join("\\E.*?\\Q", ref.getName().replace("STAR_DONT_ESCAPE", "*").split("\\*", -1)) + "\\E");
                        // matches() requires the whole ref name to fit the pattern, not just a
                        // prefix of it.
                        set.addAll(this.repository.listRefs().filter(candidate -> pattern.matcher(candidate.getName()).matches()));
                        continue;
                    }
                    // A name without a star is added as parsed, whether or not the repository has
                    // that ref.
                    set.add(ref);
                }
                // The set drops refs that several patterns match, under GitRef equality.
                return set;
            }, null);
            // The branch and rules are fetched after both queries and returned together with their
            // entries.
            final BranchName branch = api.getBranch();
            final List rules = api.getRules();
            return new ActionRuns(branch, rules, mergeRequests.getEntries(), protectedBranches.getEntries());
        }
        catch (IOException e) {
            throw wrapIoError(e);
        }
        catch (ApiException e) {
            throw new RuntimeApiException(e);
        }
    }

    @Override
    public void notifyChange(@NotNull final Change change) throws GitHubException {
        // Only CommentItem changes are saved; any other change is ignored without an error.
        if (change instanceof CommentItem item) {
            final GitLabApi api = GitLabClientFactory.create(false, this.host.getNetworkSettings(), RepoKey.of(this.repository), (SiteSettings) this.site.getConfig().getDefaultProjectId(), this.monitor);
            try {
                // The comment is saved against the commit that the project's branch ref points to.
                api.save(item, item.getProject().getBranchRef().unwrap());
            }
            catch (IOException e) {
                throw wrapIoError(e);
            }
            catch (ApiException e) {
                throw new RuntimeApiException(e);
            }
        }
    }

    @Override
    public void notifyRemove(@NotNull final Change change) throws GitHubException {
        // As in notifyChange, only CommentItem changes are deleted and others are ignored.
        if (change instanceof CommentItem item) {
            final GitLabApi api = GitLabClientFactory.create(false, this.host.getNetworkSettings(), RepoKey.of(this.repository), (SiteSettings) this.site.getConfig().getDefaultProjectId(), this.monitor);
            try {
                api.delete(item);
            }
            catch (IOException e) {
                throw wrapIoError(e);
            }
            catch (ApiException e) {
                throw new RuntimeApiException(e);
            }
        }
    }

    @Override
    public void reject(@NotNull final Change change, @NotNull final String comment) throws GitHubException {
        // Unlike save and delete, rejection applies to any change type and is sent by the change
        // id with the given comment.
        final GitLabApi api = GitLabClientFactory.create(false, this.host.getNetworkSettings(), RepoKey.of(this.repository), (SiteSettings) this.site.getConfig().getDefaultProjectId(), this.monitor);
        try {
            api.reject(change.id(), comment);
        }
        catch (IOException e) {
            throw wrapIoError(e);
        }
        catch (ApiException e) {
            throw new RuntimeApiException(e);
        }
    }

    @NotNull
    private static GitHubException wrapIoError(@NotNull final IOException ex) {
        // The IOException's message goes into the details text, and the exception is kept as the
        // cause.
        return new GitHubException("Connection to GitLab failed", "Details: " + ex.getMessage(), ex);
    }
}
