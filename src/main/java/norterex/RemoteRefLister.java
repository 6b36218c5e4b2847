/*
 * Lists refs on a remote with git ls-remote and returns them as RemoteRefs. Both findRef and
 * listHeads go through listRefs, which resolves the remote's target before running the command
 * from repoPath. It then collects the output into a RemoteRefCollector.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RemoteRefLister extends RepoCommand {

    private final Path repoPath;
    private final Settings objectResolver;
    private final IdentResolver identResolver;

    public RemoteRefLister(@NotNull Path repoPath, @NotNull RepositoryHandle repository, @NotNull Settings objectResolver, @NotNull IdentResolver identResolver) {
        super(repository.getContext());
        this.repoPath = repoPath;
        this.objectResolver = objectResolver;
        this.identResolver = identResolver;
    }

    @Nullable
    public CommitId findRef(@NotNull Remote remote, @NotNull GitRef ref, @NotNull OutputHandler out, @NotNull ProcessOptions processOptions) throws GitHubException {
        final RemoteRefs refCollector = listRefs(remote, ref.getName(), out, processOptions);
        // The ref's full name was used as the prefix pattern, and the exact GitRef is then looked
        // up in the result; null means the remote does not have that ref.
        return (CommitId) refCollector.getRefs().get(ref);
    }

    @NotNull
    public RemoteRefs listHeads(@NotNull Remote remote, @NotNull OutputHandler out, @NotNull ProcessOptions processOptions) throws GitHubException {
        return listRefs(remote, "refs/heads/", out, processOptions);
    }

    @NotNull
    public RemoteRefs listRefs(@NotNull Remote remote, @NotNull String names, @NotNull OutputHandler out, @NotNull ProcessOptions processOptions) throws GitHubException {
        // This changes the caller's ProcessOptions object, so the interactive setting stays in
        // effect after this call returns.
        processOptions.setInteractive(true);

        RemoteTarget authEnv = RemoteTarget.fromRemote(remote);
        try {
            // If resolving the target fails, the plain target built from the remote is kept. Only
            // a null result stops the listing.
            authEnv = RemoteFetch.resolveRemote(repoPath, remote, identResolver);
        } catch (GitHubException ignored) {
            // keep the plain environment of the remote
        }
        if (authEnv == null) {
            throw new GitHubException("Invalid remote URL");
        }

        final GitCommandLine command = new GitCommandLine("ls-remote");
        command.addArg("--symref");
        command.addArg(remote.getUrl());
        command.addArg(names + "*");
        command.addArg("HEAD");

        final RemoteRefCollector collector = new RemoteRefCollector(out, objectResolver);
        prepare(repoPath, command)
                .withTarget(authEnv)
                .withOptions(processOptions)
                .run(collector);
        return collector;
    }

}
