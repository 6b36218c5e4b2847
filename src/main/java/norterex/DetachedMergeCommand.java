/*
 * Builds a merge commit for two commits without touching the user's checkout or index, and returns
 * its id. It finds the merge base, then runs read-tree, merge-recursive, write-tree and
 * commit-tree in that order. All four steps share one environment that points Git at a private
 * temporary index file and an empty work tree under the Git directory. They also share fixed
 * author and committer dates. Conflicts, more than one merge base, and I/O errors all surface as
 * GitHubException. The temporary index and directory are deleted whether or not the merge
 * succeeds.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class DetachedMergeCommand extends RepoCommand {

    /**
     * A single shared instance turns the caller's committer date into a second-precision timestamp
     * with no zone offset; how the zone is set is left to DateFormats.configure.
     */
    private static final DateFormat isoDateFormat = DateFormats.configure(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));

    private final Repository repository;

    @NotNull
    private final ConfigStore settings;

    public DetachedMergeCommand(@NotNull GitContext context, @NotNull Repository repository, @NotNull ConfigStore settings) {
        super(context);
        this.repository = repository;
        this.settings = settings;
    }

    /**
     * Returns the id of the new commit. Its first parent is mergeInto and its second is mergeFrom,
     * and both author and committer dates come from committerDate.
     */
    public CommitId createMergeCommit(@NotNull CommitId mergeInto, @NotNull CommitId mergeFrom, @NotNull String message, @NotNull Date committerDate, @NotNull OutputHandler outputHandler) throws GitHubException {
        try {
            final List baseIds = MergeBases.findMergeBases(mergeInto, mergeFrom, repository.getRepoRoot(), ProcessOptions.DEFAULT);

            // With two or more bases there is no single ancestor to pass to merge-recursive, so
            // the merge is refused rather than guessing one.
            if (baseIds.size() >= 2) {
                throw new GitHubException("Could not determine unique merge base for '" + mergeInto + "' and '" + mergeFrom + "'");
            }

            // Temporary files go under a norterex folder inside the Git directory, so they never
            // appear in the repository's own work tree.
            final Path quarantineDir = repository.getGitDir().resolve("norterex");
            Files.createDirectories(quarantineDir);
            final Path indexFile = Files.createTempFile(quarantineDir, "merge", ".index");
            final Path emptyWorkingDir = Files.createTempDirectory(quarantineDir, "merge");
            final String commitDate = isoDateFormat.format(committerDate);
            try {
                // Every Git step below must get this same environment, or it would read or write
                // the repository's real index instead of the temporary one.
                final Consumer env = (Consumer<Map>) vars -> {
                    vars.put("GIT_INDEX_FILE", GitPaths.toGitPath(indexFile));
                    vars.put("GIT_WORK_TREE", GitPaths.toGitPath(emptyWorkingDir));
                    vars.put("GIT_AUTHOR_DATE", commitDate);
                    vars.put("GIT_COMMITTER_DATE", commitDate);
                };

                final GitCommandLine readTreeCommand = new GitCommandLine("read-tree");
                readTreeCommand.addArg(mergeInto.getId());
                // Fills the temporary index with the tree of mergeInto, which is the starting side
                // that merge-recursive merges mergeFrom into.
                execute(readTreeCommand)
                        .withEnvironment(env)
                        .run(new CommandSink(outputHandler, null));

                final GitCommandLine mergeCommand = new GitCommandLine("merge-recursive");
                // When there are no merge bases, no base argument is passed and only the two heads
                // follow the separator.
                if (baseIds.size() == 1) {
                    mergeCommand.addArg(((CommitId) baseIds.getFirst()).getId());
                }
                mergeCommand.addArg("--");
                mergeCommand.addArg(mergeInto.getId());
                mergeCommand.addArg(mergeFrom.getId());

                final int exitCode = execute(mergeCommand)
                        .withEnvironment(env)
                        .run(new CommandSink(outputHandler, null), 1);
                // A nonzero exit from merge-recursive is treated as a conflicted merge, so no tree
                // is written and no commit is created.
                if (exitCode != 0) {
                    throw new GitHubException("Detached merge failed with conflicts");
                }

                final GitCommandLine writeTree = new GitCommandLine("write-tree");
                final Settings refSettings = this.getConfigStore();
                final CommitIdCollector treeIdCollector = new CommitIdCollector(outputHandler, refSettings);
                // write-tree stores the merged index as a tree object and prints its id, which the
                // collector captures.
                execute(writeTree)
                        .withEnvironment(env)
                        .run(new CommandSink(treeIdCollector, null), 1);

                final CommitId treeId = treeIdCollector.getCommitId();
                // The message goes through a file passed with -F rather than on the command line.
                final Path messageFile = GitPaths.writeMessageFile(message, this.settings);
                final GitCommandLine commitTree = new GitCommandLine("commit-tree");
                commitTree.addArg("-p");
                commitTree.addArg(mergeInto.getId());
                commitTree.addArg("-p");
                commitTree.addArg(mergeFrom.getId());
                commitTree.addArg("-F");
                commitTree.addArg(GitPaths.toGitPath(messageFile));
                commitTree.addArg(treeId.getId());
                final CommitIdCollector commitIdCollector = new CommitIdCollector(outputHandler, refSettings);
                execute(commitTree)
                        .withEnvironment(env)
                        .run(new CommandSink(commitIdCollector, null), 1);
                return commitIdCollector.getCommitId();
            }
            finally {
                TempFiles.delete(indexFile);
                TempFiles.deleteTree(emptyWorkingDir, false, DeleteHandler.DEFAULT, DeleteHandler.DEFAULT);
            }
        }
        catch (IOException e) {
            throw new GitHubException(e);
        }
    }



}
