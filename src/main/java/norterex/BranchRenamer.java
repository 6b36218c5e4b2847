/*
 * Renames a branch by running git branch -m, sending command output to the given handler.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class BranchRenamer extends RepoCommand {
    public BranchRenamer(@NotNull GitContext context) {
        super(context);
    }

    public void rename(String oldName, String newName, @NotNull OutputHandler handler) throws GitHubException {
        GitCommandLine command = new GitCommandLine("branch");
        // Git expects the old name before the new one.
        command.add("-m");
        command.add(oldName);
        command.add(newName);

        this.runCommand(command, handler);
    }
}
