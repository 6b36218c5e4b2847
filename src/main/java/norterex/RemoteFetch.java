/*
 * Builds and runs git fetch command lines for one repository. Most public entry points resolve a
 * Remote to a RemoteTarget, preferring an account-configured URL over the remote's own. They wrap
 * refspecs or branches in RefName adapters and hand everything to doFetch. doFetch assembles the
 * options and calls runFetch, which appends the remote name and ref names last and starts the
 * command through RepoCommand.execute. When a separate tags pass is needed, progress is split so
 * the main fetch reports the first nine tenths and the tags fetch the last tenth.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RemoteFetch extends RepoCommand {
    private final GitRepository repository;

    public RemoteFetch(@NotNull GitContext context, @NotNull GitRepository repository) {
        super(context);
        this.repository = repository;
    }

    /**
     * Loads the account store for the repository directory. If a matching account yields a URL,
     * the target is built from that URL, otherwise from the remote itself. A null result is turned
     * into a GitHubException by fetchRefspecs and fetchWithRefs.
     */
    @Nullable
    public static RemoteTarget resolveRemote(Path repo, Remote remote, IdentResolver identResolver) throws ConfigException, AccountException {
        AccountStore accounts = AccountStore.load(repo, identResolver);
        Account account = accounts.find(remote);

        WebUrl url = account != null ? account.getUrl() : null;
        return url != null
                ? RemoteTarget.fromUrl(url)
                : RemoteTarget.fromRemote(remote);
    }

    /**
     * Wraps each Refspec as a TrackingRef and takes its name. A null or empty list gives an empty
     * list, because wrapRefs keeps null and toNames maps null or empty to an empty list.
     */
    public static List refspecNames(@Nullable List refs) {
        return toNames(wrapRefs(refs));
    }

    /**
     * Picks the source and destination of one refspec. For a local branch the ref is the source
     * and its tracking ref under this remote is the destination. For a remote branch the ref is
     * the destination and its remote-side form the source. Anything else maps to itself. The call
     * uses no prune, no force and depth 0, so no depth option is added.
     */
    public void fetchRefspec(@NotNull Remote remote, @NotNull GitRef ref, @NotNull TagMode tagMode, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        GitRef local;
        GitRef remoteRef;
        if (ref.isLocalBranch()) {
            local = GitRef.toTrackingRef(remote, ref);
            remoteRef = ref;
        } else if (ref.isRemoteBranch()) {
            local = ref;
            remoteRef = GitRef.toRemoteRef(ref);
        } else {
            local = ref;
            remoteRef = ref;
        }

        List<Refspec> tracking = Collections.singletonList(Refspec.create(remoteRef.getFullName(), local.getFullName(), false));

        fetchRefspecs(remote, tracking, false, tagMode, false, 0, handler, info);
    }

    /**
     * Fails before running git when no target URL can be resolved. The remote's tagopt value is
     * passed on so doFetch can decide whether pruning needs a second tags run.
     */
    public void fetchRefspecs(@NotNull Remote remote, @Nullable List refs, boolean prune, @NotNull TagMode tagMode, boolean force, int depth, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = remote.getName();
        RemoteTarget target = resolveRemote(repository.getDirectory(), remote, this.repository.getIdentResolver());
        if (target == null) {
            throw new GitHubException("Remote '" + remoteName + "' has no valid URL");
        }

        String tagOpt = repository.getConfig().getString("remote", remoteName, "tagopt");

        List refNames = wrapRefs(refs);
        doFetch(target, remoteName, refNames, prune, tagMode, force, depth, tagOpt, handler, info);
    }

    /**
     * Like fetchRefspecs, but the refs are GitRef branches wrapped as BranchRef. With prune off
     * and TagMode.DEFAULT, doFetch's fetchAllTags is false, so only one fetch runs.
     */
    public void fetchWithRefs(@NotNull Remote remote, @NotNull List refs, boolean force, int depth, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = remote.getName();
        RemoteTarget target = resolveRemote(repository.getDirectory(), remote, repository.getIdentResolver());
        if (target == null) {
            throw new GitHubException("Remote '" + remoteName + "' has no valid URL");
        }

        String tagOpt = repository.getConfig().getString("remote", remoteName, "tagopt");

        List refNames = wrapBranches(refs);
        doFetch(target, remoteName, refNames, false, TagMode.DEFAULT, force, depth, tagOpt, handler, info);
    }

    /**
     * The URL's string form stands in the remote-name position of the command. tagOpt is null and
     * prune is false, so a second tags run happens only for TagMode.ALL.
     */
    public void fetchUrl(@NotNull WebUrl url, @Nullable List refs, @NotNull TagMode tagMode, boolean force, int depth, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = url.toString();
        List refNames = wrapRefs(refs);
        doFetch(RemoteTarget.fromUrl(url), remoteName, refNames, false, tagMode, force, depth, null, handler, info);
    }

    /**
     * Runs "fetch --tags <remote>" with the resolved target and no null check on it. The refspec
     * list is freshly created and empty, so no ref names follow the remote name.
     */
    public void fetchAllTags(@NotNull Remote remote, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = remote.getName();
        RemoteTarget target = resolveRemote(this.repository.getDirectory(), remote, this.repository.getIdentResolver());

        GitCommandLine command = new GitCommandLine("fetch");
        command.add("--tags");
        command.add(remoteName);
        List<Refspec> refspecs = new ArrayList<>();
        command.addAll(refspecNames(refspecs));

        execute(command).withTarget(target).start(newExecutor(handler, info));
    }

    /**
     * Runs "fetch --unshallow <remote>" with the full progress monitor, with no sub-range split.
     */
    public void fetchUnshallow(@NotNull Remote remote, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = remote.getName();
        RemoteTarget target = resolveRemote(this.repository.getDirectory(), remote, this.repository.getIdentResolver());

        GitCommandLine command = new GitCommandLine("fetch");
        command.add("--unshallow");
        command.add(remoteName);

        execute(command).withTarget(target).start(newExecutor(handler, info));
    }

    /**
     * The depth is joined into a single argument, for example 3 gives "--depth=3". doFetch instead
     * passes "--depth" and the number as two arguments.
     */
    public void fetchDepth(@NotNull Remote remote, int depth, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        String remoteName = remote.getName();
        RemoteTarget target = resolveRemote(this.repository.getDirectory(), remote, this.repository.getIdentResolver());

        GitCommandLine command = new GitCommandLine("fetch");
        command.add("--depth=" + depth);
        command.add(remoteName);

        execute(command).withTarget(target).start(newExecutor(handler, info));
    }

    /**
     * Options are added before runFetch appends the remote name and refs, so git sees them ahead
     * of the positional arguments.
     */
    private void doFetch(@NotNull RemoteTarget target, @NotNull String remoteName, @Nullable List refs, boolean prune, @NotNull TagMode tagMode, boolean force, int depth, @Nullable String tagOpt, @NotNull OutputHandler handler, @NotNull ProgressMonitor info) throws GitHubException {
        GitCommandLine command = new GitCommandLine("fetch");
        command.add("--progress");

        // Tags are fetched in a separate second run when all tags are requested,
        // or when pruning a remote whose tagopt is "--tags".
        boolean fetchAllTags = tagMode == TagMode.ALL || tagMode != TagMode.NONE && prune && "--tags".equals(tagOpt);
        // With prune on and tags left to the second run, the pruning run gets --no-tags. Example:
        // DEFAULT mode, prune true, tagopt "--tags" makes fetchAllTags true, because && binds
        // tighter than ||.
        if (prune) {
            command.add("--prune");
            if (fetchAllTags) {
                command.add("--no-tags");
            }
        }

        // For NONE, fetchAllTags is always false, so --no-tags is never added twice here.
        if (tagMode == TagMode.NONE) {
            command.add("--no-tags");
        }

        // Zero or a negative depth adds no depth limit; fetchRefspec passes 0.
        if (depth > 0) {
            command.add("--depth");
            command.add(Integer.toString(depth));
        }

        if (force) {
            command.add("--force");
        }

        // Submodule recursion is turned off only when the git version is at least 2.8.
        if (GitVersions.isAtLeast(this.getGitVersion(), "2.8")) {
            command.add("--recurse-submodules=no");
        }

        // The main run reports progress into the 0 to 9 slice of a 10-unit range.
        runFetch(command, remoteName, refs, target, newExecutor(handler, SubProgress.create(info, 0L, 9L, 10L)));

        // The tags run reuses the remote name and refs but not --progress, --prune or --depth. It
        // adds --force on git 2.20 or newer and reports into the 9 to 10 slice.
        if (fetchAllTags) {
            GitCommandLine tagCommand = new GitCommandLine("fetch");
            tagCommand.add("--tags");
            if (GitVersions.isAtLeast(this.getGitVersion(), "2.20")) {
                tagCommand.add("--force");
            }

            runFetch(tagCommand, remoteName, refs, target, newExecutor(handler, SubProgress.create(info, 9L, 10L, 10L)));
        }
    }

    /**
     * Mutates the given command: remote name first, then each ref name in list order.
     */
    private void runFetch(GitCommandLine command, String remoteName, @Nullable List refs, RemoteTarget target, @NotNull OutputHandler handler) throws GitHubException {
        command.add(remoteName);
        List<String> refNames = toNames(refs);
        command.addAll(refNames);
        execute(command).withTarget(target).start(handler);
    }

    /**
     * Null or empty input returns an empty list. Every element must be a RefName, or the loop's
     * cast throws ClassCastException.
     */
    private static List toNames(@Nullable List refs) {
        if (refs != null && !refs.isEmpty()) {
            List<String> refNames = new ArrayList<>();
            for (RefName info : (List<RefName>) refs) {
                refNames.add(info.getName());
            }

            return refNames;
        } else {
            return Collections.emptyList();
        }
    }

    @Nullable
    private static List wrapRefs(@Nullable List branches) {
        return branches != null
                ? (List) branches.stream().map(b -> new TrackingRef((Refspec) b)).collect(Collectors.toList())
                : null;
    }

    @Nullable
    private static List wrapBranches(@Nullable List branches) {
        return branches != null
                ? (List) branches.stream().map(b -> new BranchRef((GitRef) b)).collect(Collectors.toList())
                : null;
    }

    /**
     * Adapts the ProgressMonitor through ProgressAdapter so the command handler can report
     * progress to it.
     */
    private static ProgressCommandHandler newExecutor(OutputHandler handler, ProgressMonitor info) {
        return new ProgressCommandHandler(handler, new ProgressAdapter(info));
    }
}
