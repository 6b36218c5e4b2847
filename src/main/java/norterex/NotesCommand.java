/*
 * Adds and removes Git notes on commits through git notes, with the notes ref chosen by the
 * ObjectType's name. A single note is added with its text read from a message file and removed by
 * commit id. Several notes are removed in one process that reads the commit ids from standard
 * input.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class NotesCommand extends RepoCommand {

    private final ConfigStore settings;

    public NotesCommand(@NotNull GitContext context, @NotNull ConfigStore settings) {
        super(context);
        this.settings = settings;
    }

    public void addNote(@NotNull ObjectType name, @NotNull CommitId commitId, @NotNull String message, boolean keepExisting, @NotNull OutputHandler out) throws GitHubException {
        final GitCommandLine cmd = new GitCommandLine("notes");
        // The --ref option must come before the subcommand, so each command puts it first.
        cmd.addArg("--ref=" + name.getName());
        cmd.addArg("add");
        cmd.addArg(commitId.getId());
        if (keepExisting) {
            // When keepExisting is true, the --force option is added to git notes add.
            cmd.addArg("--force");
        }
        final Path messageFile = GitPaths.writeMessageFile(message, this.settings);
        cmd.addArg("-F");
        cmd.addArg(GitPaths.toGitPath(messageFile));
        runCommand(cmd, out);
    }

    public void removeNote(@NotNull ObjectType name, @NotNull CommitId commitId, @NotNull OutputHandler out) throws GitHubException {
        final GitCommandLine cmd = new GitCommandLine("notes");
        cmd.addArg("--ref=" + name.getName());
        cmd.addArg("remove");
        cmd.addArg(commitId.getId());
        runCommand(cmd, out);
    }

    public void removeNotes(@NotNull ObjectType name, @NotNull Set commitIds, @NotNull OutputHandler out) throws GitHubException {
        final GitCommandLine cmd = new GitCommandLine("notes");
        cmd.addArg("--ref=" + name.getName());
        cmd.addArg("remove");
        // --ignore-missing lets commits that have no note be skipped instead of failing the whole
        // batch.
        cmd.addArg("--ignore-missing");
        cmd.addArg("--stdin");

        final StringBuilder stdin = new StringBuilder();
        // Ids are sorted and joined by newlines with no trailing newline. For example, a set of
        // three ids becomes "a\nb\nc", and an empty set gives empty input.
        for (Iterator iterator = commitIds.stream().sorted().iterator(); iterator.hasNext(); ) {
            stdin.append(((CommitId) iterator.next()).getId());
            if (iterator.hasNext()) {
                stdin.append("\n");
            }
        }

        final ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        final ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        final ByteArrayInputStream input = new ByteArrayInputStream(stdin.toString().getBytes(StandardCharsets.UTF_8));
        final ProcessStreams streams = new ProcessStreams(this, stdout, stderr, input);
        // Unlike the other methods, this starts the process with explicit streams so that the id
        // list can be fed on standard input.
        execute(cmd).startWithStreams(streams, out);
    }


}
