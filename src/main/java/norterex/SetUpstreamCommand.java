/*
 * Sets a branch's upstream with git branch, picking the option form by git version.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class SetUpstreamCommand extends RepoCommand {
    public SetUpstreamCommand(@NotNull GitContext context) {
        super(context);
    }

    public void setUpstream(GitRef branch, GitRef upstream, @NotNull OutputHandler handler) throws GitHubException {
        GitCommandLine command = new GitCommandLine("branch");
        // For 1.8 and later, the upstream goes in the option by full name, then the branch.
        if (GitVersions.isAtLeast(this.getGitVersion(), "1.8")) {
            command.add("--set-upstream-to=" + upstream.getFullName());
            command.add(branch.getShortName());
        } else {
            // Older versions take branch then upstream, both short names.
            command.add("--set-upstream");
            command.add(branch.getShortName());
            command.add(upstream.getShortName());
        }

        this.runCommand(command, handler);
    }
}
