/*
 * Collects a command and its arguments in args, in order, with the command first; add and addArg
 * do the same, as do addAll and addArgs. toString joins them with spaces after git without
 * quoting, so an argument holding a space cannot be told apart in the text.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A git command and its arguments. */
public final class GitCommandLine {
	final List<String> args = new ArrayList<>();

	public GitCommandLine(@NotNull String command) {
		args.add(command);
	}

	public static @NotNull GitCommandLine create(@NotNull String command, @NotNull String... args) {
		final GitCommandLine line = new GitCommandLine(command);
		line.addAll(List.of(args));
		return line;
	}

	public void add(@NotNull String arg) {
		args.add(arg);
	}

	public void addArg(@NotNull String arg) {
		args.add(arg);
	}

	public void addAll(@NotNull Collection<String> more) {
		args.addAll(more);
	}

	public void addArgs(@NotNull Collection<String> more) {
		args.addAll(more);
	}

	@Override public String toString() {
		return "git " + String.join(" ", args);
	}
}
