package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The git executable and the environment every git command runs with. */
public final class GitEnvironment {
	/** The git found on the PATH. */
	public static final GitEnvironment DEFAULT = create(Path.of("git"));
	final Path executable;
	private @Nullable String version;

	private GitEnvironment(Path executable) {
		this.executable = executable;
	}

	public static @NotNull GitEnvironment create(@NotNull Path executable) {
		return new GitEnvironment(executable);
	}

	void apply(Map<String, String> env) {
		env.put("LC_ALL", "C");
		env.put("GIT_TERMINAL_PROMPT", "0");
	}

	/** Runs git in the folder and returns its output lines; an exit code above maxExit throws. */
	public @NotNull List<String> run(@NotNull Path dir, int maxExit, @NotNull String... args) throws GitHubException {
		final List<String> lines = new ArrayList<>();
		final GitCommandLine command = new GitCommandLine(args[0]);
		command.addAll(List.of(args).subList(1, args.length));
		new PreparedCommand(this, dir, command).run(lines::add, maxExit);
		return lines;
	}

	/** The version of git, e.g. "2.39.5". */
	synchronized @NotNull String getVersion() throws GitHubException {
		if (version == null) {
			version = run(Path.of("").toAbsolutePath(), 0, "--version").getFirst().replaceAll("^git version (\\S+).*", "$1");
		}
		return version;
	}
}
