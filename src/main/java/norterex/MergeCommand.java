/*
 * Runs git merge in the repository's real work tree in several forms: a regular, squash or
 * fast-forward-only merge of one or more sources, a fast-forward merge, a subtree merge, and an
 * abort. mergeInto and mergeWithStrategy wrap a single source and delegate to mergeAll. mergeAll
 * turns the merge mode, strategy and message into git merge flags. Each merge source is passed by
 * its short ref name when that name is unambiguous. A RepoUpdate is created before a merge and run
 * after it. Output handlers are wrapped in MergeConflictHandler.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeCommand extends RepoCommand {

    /**
     * Read once per class load; when true, single-branch merges without an explicit message get a
     * short "Merge branch" message.
     */
    private static final boolean shortCommitMessages = new ShortCommitMessageProperty().getValue();

    private final Repository repository;

    @NotNull
    private final ConfigStore settings;

    public MergeCommand(@NotNull GitContext context, @NotNull Repository repository, @NotNull ConfigStore settings) {
        super(context);
        this.repository = repository;
        this.settings = settings;
    }
    public void mergeInto(@NotNull MergeSource spec, boolean commit, @NotNull MergeMode mergeMode, @Nullable String commitMessage, @NotNull OutputHandler outputHandler) throws GitHubException {
        mergeWithStrategy(spec, commit, mergeMode, commitMessage, null, outputHandler);
    }

    public void mergeWithStrategy(@NotNull MergeSource spec, boolean commit, @NotNull MergeMode mergeMode, @Nullable String commitMessage, @Nullable String strategy, @NotNull OutputHandler outputHandler) throws GitHubException {
        mergeAll(List.of(spec), commit, mergeMode, commitMessage, strategy, outputHandler);
    }

    public void mergeAll(@NotNull List specs, boolean commit, @NotNull MergeMode mergeMode, @Nullable String commitMessage, @Nullable String strategy, @NotNull OutputHandler out) throws GitHubException {
        // A squash merge that is also committed needs a message, because that commit is made in a
        // separate git commit step.
        Assertions.assertTrue(mergeMode != MergeMode.SQUASH || !commit || commitMessage != null);

        final GitCommandLine command = new GitCommandLine("merge");

        if (mergeMode == MergeMode.SQUASH) {
            command.addArg("--squash");
            command.addArg("--ff");
            // Intentionally empty: the squash case adds nothing more here, and the commit for it
            // is run after git merge returns.
            if (commit) {
                // git refuses --squash with --commit: the squash is committed after the merge
            }
        }
        else {
            if (!commit) {
                command.addArg("--no-commit");
            }
            if (mergeMode == MergeMode.NO_FF) {
                command.addArg("--no-ff");
            }
            else {
                command.addArg("--ff");
            }
            // FF_ONLY gets --ff above and also --ff-only here, so a merge that cannot fast-forward
            // is refused.
            if (mergeMode == MergeMode.FF_ONLY) {
                command.addArg("--ff-only");
            }
        }

        if (strategy != null) {
            command.addArg("-s");
            command.addArg(strategy);
        }

        if (commitMessage != null) {
            command.addArg("-m");
            // On shells that need it, each double quote in the message is backslash-escaped so the
            // message survives being passed as a single argument.
            if (Shell.needsQuoteEscape()) {
                commitMessage = commitMessage.replace("\"", "\\\"");
            }
            command.addArg(commitMessage);
        }
        else if (mergeMode != MergeMode.FF_ONLY && specs.size() == 1 && ((MergeSource) specs.getFirst()).getRevision() instanceof GitRef && shortCommitMessages) {
            // use a short message instead of Git's default one
            final GitRef gitRef = (GitRef) ((MergeSource) specs.getFirst()).getRevision();
            command.addArg("-m");
            command.addArg("Merge branch '" + gitRef.getShortName() + "'");
        }

        for (MergeSource spec1 : (List<MergeSource>) specs) {
            command.addArg(resolveMergeSource(spec1));
        }

        // Created before the merge so that, once run afterwards, it can act on the repository's
        // state from before the merge.
        final RepoUpdate preMergeUpdate = RepoUpdate.create(getContext(), this.repository, this.settings);
        final CommandSink outputHandler = createOutputHandler(out);
        final CommandSink mergeOutput = new CommandSink(outputHandler, null, true);
        execute(command).run(mergeOutput, 1);
        // Completes a committed squash, since the merge itself was run with --squash and left the
        // result uncommitted.
        if (mergeMode == MergeMode.SQUASH && commit) {
            runCommand(GitCommandLine.create("commit", "-m", commitMessage), out);
        }
        preMergeUpdate.run(out, ProcessOptions.DEFAULT);
    }

    public void fastForwardMerge(@NotNull MergeSource spec, @NotNull OutputHandler out) throws GitHubException {
        final GitCommandLine command = new GitCommandLine("merge");

        command.addArg("--ff");
        command.addArg("--ff-only");
        command.addArg(spec.getSpec());

        final RepoUpdate preMergeUpdate = RepoUpdate.create(getContext(), this.repository, this.settings);
        // Only fast-forwards; a source that would need a real merge makes git exit with an error
        // instead of creating a merge commit.
        execute(command).run(createOutputHandler(out), 128);
        preMergeUpdate.run(out, ProcessOptions.DEFAULT);
    }

    public void abortMerge(OutputHandler out) throws GitHubException {
        runCommand(GitCommandLine.create("merge", new String[]{"--abort"}), out);
    }

    /**
     * Merges with the subtree strategy. Unlike the other merges, no RepoUpdate is run afterwards.
     */
    public void subtreeMerge(@NotNull MergeSource spec, @NotNull OutputHandler out) throws GitHubException {
        final GitCommandLine cmd = new GitCommandLine("merge");
        cmd.addArg("-s");
        cmd.addArg("subtree");
        cmd.addArg(spec.getSpec());

        execute(cmd).run(createOutputHandler(out), 128);
    }

    /**
     * Prefers the ref's short name when it matches exactly one entry across branches, remotes and
     * tags together. For example, a name that matches both a branch and a tag counts 2, so the
     * full spec is used. Non-ref sources and failed ref listings also fall back to the full spec.
     */
    private String resolveMergeSource(MergeSource spec) {
        if (spec.getRevision() instanceof GitRef) {
            String shortName = ((GitRef) spec.getRevision()).getShortName();
            List branches = new ArrayList();
            List remotes = new ArrayList();
            List tags = new ArrayList();

            try {
                RefCategories.listRefs(branches, remotes, tags, this.repository.getRepoRoot());
                if (countRefs(shortName, branches) + countRefs(shortName, remotes) + countRefs(shortName, tags) == 1) {
                    return shortName;
                }
            }
            catch (GitHubException e) {
                logger.debug("Could not list refs", e);
            }
        }

        return spec.getSpec();
    }

    private int countRefs(String name, List refs) {
        int count = 0;
        for (Object o : refs) {
            RefEntry entry = (RefEntry) o;
            // Objects.equals keeps a null short name from throwing; it only matches a null name.
            if (Objects.equals(entry.getRef().getShortName(), name)) {
                ++count;
            }
        }
        return count;
    }

    private CommandSink createOutputHandler(OutputHandler out) {
        return new MergeConflictHandler(this, out, null);
    }


}
