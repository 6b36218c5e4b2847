package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** A git repository in a temporary folder, driven by the git CLI. */
final class TempRepo {
	final Path dir;

	private TempRepo(Path dir) {
		this.dir = dir;
	}

	static TempRepo init() throws IOException {
		// toRealPath resolves symbolic links, so the folder has a single canonical path.
		final TempRepo repo = new TempRepo(Files.createTempDirectory("norterex-test").toRealPath());
		// Tests rely on the branch being named main, whatever git's default is.
		repo.git("init", "-q", "-b", "main");
		// Identity is set in the repository so that commits work without a global git config.
		repo.git("config", "user.name", "Tester");
		repo.git("config", "user.email", "tester@example.com");
		return repo;
	}

	/** A bare clone of this repository, added here as remote {@code origin} with its branches fetched. */
	TempRepo bareOrigin() throws IOException {
		final Path bare = Files.createTempDirectory("norterex-bare").toRealPath();
		git("clone", "-q", "--bare", dir.toString(), bare.toString());
		git("remote", "add", "origin", bare.toString());
		git("fetch", "-q", "origin");
		return new TempRepo(bare);
	}

	/** Writes the file, commits it and returns the new commit's id. */
	String commit(String file, String content, String message) throws IOException {
		final Path path = dir.resolve(file);
		// Allows file names with subfolders.
		Files.createDirectories(path.getParent());
		Files.writeString(path, content, StandardCharsets.UTF_8);
		git("add", file);
		// Writing unchanged content leaves nothing to commit, and git then fails with an
		// IOException.
		git("commit", "-q", "-m", message);
		return git("rev-parse", "HEAD");
	}

	/** Runs git here and returns its trimmed output; a failure throws with git's error output. */
	String git(String... args) throws IOException {
		final List<String> command = new ArrayList<>(List.of("git"));
		command.addAll(List.of(args));
		// stderr is merged into stdout, so one read drains both pipes and the error message
		// carries git's output.
		final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
		// All output is read before waitFor, so git cannot block on a full pipe.
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		try {
			if (process.waitFor() != 0) {
				throw new IOException(String.join(" ", command) + ": " + output);
			}
		}
		catch (InterruptedException e) {
			throw new IOException(e);
		}
		// Trimming drops the trailing newline, so rev-parse yields the bare hash.
		return output.trim();
	}
}
