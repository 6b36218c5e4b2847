/*
 * Base for git commands bound to one repository taken from a GitContext. The context's settings go
 * to GitCommandRunner, and each run or prepare call passes the repository path with the command.
 * Helpers turn absolute paths into repository-relative strings, feed path lists to a command
 * through standard input, and split long path lists into chunks that stay under a command-line
 * length budget.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RepoCommand extends GitCommandRunner {
    /**
     * Character budget that takeChunk applies to the summed path lengths in each chunk.
     */
    private static final int maxCommandLineLength = DebugProperties.getInt("debug.core.maxCommandLineLength", 0, Integer.MAX_VALUE, 32000);
    @NotNull
    private final GitContext context;

    protected RepoCommand(@NotNull GitContext context) {
        super(context.getSettings());
        this.context = context;
    }

    protected final RepositoryRoot getRepository() {
        return this.context.getRepo();
    }

    protected final Settings getConfigStore() {
        return this.context.getConfig();
    }

    @NotNull
    protected final GitContext getContext() {
        return this.context;
    }

    protected final void runCommand(@NotNull GitCommandLine command, @NotNull OutputHandler handler) throws GitHubException {
        run(context.getRepo().getPath(), command, handler);
    }

    protected final void runCommandWithSink(@NotNull GitCommandLine command, @NotNull OutputHandler handler, @Nullable OutputSink sink) throws GitHubException {
        runWithSink(context.getRepo().getPath(), command, handler, sink);
    }

    /**
     * Returns a PreparedCommand that callers configure, for example withTarget, before starting
     * it.
     */
    protected final PreparedCommand execute(@NotNull GitCommandLine cmd) {
        return prepare(context.getRepo().getPath(), cmd);
    }

    /**
     * Keeps input order, converting each element with relativePath. Elements must be Path objects.
     */
    protected final List relativePaths(List paths) {
        List<String> result = new ArrayList<>();
        for (Path p : (List<Path>) paths) {
            result.add(this.relativePath(p));
        }

        return result;
    }

    /**
     * Compares path strings by prefix. Example: repo "/r/x" and path "/r/x/a.txt" give "a.txt". A
     * path outside the repository is logged and returned unchanged.
     */
    protected final String relativePath(Path path) {
        String repoPath = PathUtil.toPathString(context.getRepo().getPath());
        String p = PathUtil.toPathString(path);
        if (!p.startsWith(repoPath)) {
            logger.warn("Path '" + p + "' is not contained in repository.");
            return p;
        } else {
            String relPath = p.substring(repoPath.length());
            // Drops the one separator left after cutting the repository prefix.
            if (relPath.startsWith(File.separator)) {
                relPath = relPath.substring(1);
            }

            return relPath;
        }
    }

    protected final Path resolvePath(ObjectType file) throws PathResolveException {
        return context.getRepo().resolve(file);
    }

    protected final List toRepoPaths(List files) throws PathResolveException {
        return RepositoryPaths.resolveAll(files, context.getRepo());
    }

    /**
     * --stdin goes after any arguments already on the command. Paths are joined with newlines and
     * no trailing newline, then encoded as UTF-8. An empty list gives empty input.
     */
    protected void runWithStdin(GitCommandLine command, List paths, @NotNull OutputHandler handler) throws GitHubException {
        logger.debug("Using --stdin containing following: " + paths);

        command.add("--stdin");
        StringBuilder sb = new StringBuilder();

        Iterator i = paths.iterator();

        // One path per line is fed to the command's standard input
        while (i.hasNext()) {
            ObjectType file = (ObjectType) i.next();
            sb.append(file.getPathString());
            if (i.hasNext()) {
                sb.append("\n");
            }
        }

        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        ByteArrayInputStream stdin = new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.UTF_8));

        // Output and error are captured into the in-memory buffers instead of being streamed
        // elsewhere.
        ProcessStreams streams = new ProcessStreams(this, stdout, stderr, stdin);
        this.execute(command).startWithStreams(streams, handler);
    }

    /**
     * Consumes the caller's list, since takeChunk removes each path it takes; the list is empty
     * afterwards. Collection stops at the first empty chunk, so an empty input yields no chunks.
     */
    protected final List chunkPaths(List paths) {
        List<List<Path>> chunks = new ArrayList<>();

        for (List<Path> chunk = this.takeChunk(paths); chunk.size() > 0; chunk = this.takeChunk(paths)) {
            chunks.add(new ArrayList(chunk));
        }

        if (chunks.isEmpty()) {
            return chunks;
        } else {
            if (chunks.getLast().isEmpty()) {
                chunks.removeLast();
            }

            Assertions.assertTrue(chunks.getLast().size() > 0);

            return chunks;
        }
    }

    // Removes paths from the front of the list until the command line length limit is reached;
    // a chunk always holds at least one path.
    private List takeChunk(List paths) {
        List<Path> chunk = new ArrayList<>();

        int len;
        // Each path costs its string length plus one. A path is removed only after passing the
        // check, so the one that overflows stays first for the next chunk. Example: limit 10 with
        // "abcd", "efgh", "ij" gives running totals 5, 10, 13, so the chunk is [abcd, efgh] and
        // "ij" is left. A single path over the limit is still taken alone, because chunk.size() >
        // 0 is false.
        for (len = 0; paths.size() > 0; chunk.add((Path) paths.removeFirst()))
        {
            Path path = (Path) paths.getFirst();
            len += PathUtil.toPathString(path).length() + 1;
            if (len > maxCommandLineLength && chunk.size() > 0) {
                break;
            }
        }

        return chunk;
    }
}
