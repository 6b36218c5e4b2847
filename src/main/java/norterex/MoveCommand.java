/*
 * Moves a path with git mv and falls back to a plain file-system move when git exits non-zero
 * without reporting an error message. When source and destination resolve to the same path, a
 * directory is moved in two git steps through a freshly reserved sibling name, and a file is moved
 * with --force.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class MoveCommand extends RepoCommand {

    public MoveCommand(@NotNull GitContext context) {
        super(context);
    }

    /**
     * Both arguments are resolved first, so the equality test below compares resolved paths rather
     * than the original object paths.
     */
    public void move(ObjectType fromPath, ObjectType destPath, @NotNull OutputHandler h) throws GitHubException {
        final Path from = resolvePath(fromPath);
        final Path to = resolvePath(destPath);

        final List additionalArgs = new ArrayList();
        if (from.equals(to)) {
            if (Files.isDirectory(from)) {
                // source and target resolve to the same directory: move through a temporary path
                final Path temporaryPath;
                try {
                    temporaryPath = TempFiles.createTempFile("rename", null, from.getParent());
                }
                catch (IOException e) {
                    throw new GitHubException("Failed to create temp file.");
                }
                // The temp file exists only to reserve a unique name next to the source, so it
                // must be deleted before git can move the directory onto that path.
                if (!FileUtils.delete(temporaryPath)) {
                    throw new GitHubException("Failed to delete temp file '" + FileUtils.toArg(temporaryPath) + "'.");
                }
                runMv(from, temporaryPath, h, additionalArgs);
                // The list is cleared so the second step runs without any extra arguments.
                additionalArgs.clear();
                runMv(temporaryPath, to, h, additionalArgs);
                return;
            }
            else {
                // source and target resolve to the same file: force the move
                additionalArgs.add("--force");
            }
        }
        runMv(from, to, h, additionalArgs);
    }

    private void runMv(Path from, Path to, @NotNull OutputHandler h, List additionalArgs) throws GitHubException {
        final String cmdName = "mv";
        final GitCommandLine moveCmd = new GitCommandLine(cmdName);
        moveCmd.addArgs(additionalArgs);
        moveCmd.addArg(FileUtils.toArg(from));
        moveCmd.addArg(FileUtils.toArg(to));

        final MoveOutputHandler moveOut = new MoveOutputHandler(this, h, null, false);
        final int exitCode = execute(moveCmd).run(moveOut, 128);
        if (exitCode == 0) {
            return;  // success
        }
        // A non-null message means git reported a real failure, which is thrown; otherwise the
        // move is retried with Files.move, which fails if the target already exists because no
        // copy options are passed.
        if (moveOut.errorMessage(exitCode) != null) {
            throw moveOut.failure(cmdName, exitCode);
        }

        // fallback to Java
        try {
            Files.move(from, to);
        }
        catch (IOException e) {
            throw new GitHubException(e);
        }
    }


}
