package norterex;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One git process in a folder: run(...) starts it, feeds its input, passes its output on and waits for its end. */
public final class PreparedCommand {
	/**
	 * Shared by all commands: the running count goes up before each start and down in finally.
	 */
	static final GitCommandTracker TRACKER = new GitCommandTracker("norterex.gitCommands");
	private final GitEnvironment environment;
	private final Path dir;
	private final GitCommandLine command;
	private final Map<String, String> env = new HashMap<>();
	/**
	 * Set only by startWithStreams, and kept for later runs of this instance.
	 */
	private @Nullable CommandStreams streams;

	PreparedCommand(@NotNull GitEnvironment environment, @NotNull Path dir, @NotNull GitCommandLine command) {
		this.environment = environment;
		this.dir = dir;
		this.command = command;
		// The environment's variables come first; withEnvironment may later override them.
		environment.apply(env);
	}

	/** The remote's URL and credentials come from git's config and credential helpers. */
	public @NotNull PreparedCommand withTarget(@Nullable RemoteTarget target) {
		return this;
	}

	public @NotNull PreparedCommand withEnvironment(@NotNull Consumer<Map<String, String>> variables) {
		variables.accept(env);
		return this;
	}

	public @NotNull PreparedCommand withOptions(@NotNull ProcessOptions options) {
		if (options.interactive) {
			// Without GIT_TERMINAL_PROMPT, git may prompt on the terminal.
			env.remove("GIT_TERMINAL_PROMPT");
		}
		return this;
	}

	public void start(@NotNull OutputHandler handler) throws GitHubException {
		// The same as run with maxExit 0, with the exit code dropped.
		run(handler, 0);
	}

	public int run(@NotNull OutputHandler handler) throws GitHubException {
		return run(handler, 0);
	}

	/** Runs with the streams' input, copying the output to them. */
	public void startWithStreams(@NotNull CommandStreams streams, @NotNull OutputHandler handler) throws GitHubException {
		this.streams = streams;
		run(handler, 0);
	}

	/** Returns the exit code; one above maxExit, or any failure the sink reports as an error, throws. */
	public int run(@NotNull OutputHandler handler, int maxExit) throws GitHubException {
		// A CommandSink handler is used as is; any other handler is wrapped.
		final CommandSink sink = handler instanceof CommandSink s ? s : new CommandSink(handler, null);
		final List<String> commandLine = new ArrayList<>(command.args);
		// Only the local list gets the executable; command.args still starts with the subcommand
		// that names a failure below.
		commandLine.addFirst(environment.executable.toString());
		sink.showExecutedCommand(dir, commandLine);
		final ProcessBuilder builder = new ProcessBuilder(commandLine).directory(dir.toFile());
		// Only these entries override the inherited environment; all others are inherited.
		builder.environment().putAll(env);
		// Counted before start, so the finally balances even when start throws.
		TRACKER.changeRunningCount(true);
		try {
			final Process process = builder.start();
			// the input is written while the output is read: else git may block on a full pipe, and so would the writer
			final CompletableFuture<Void> written = CompletableFuture.runAsync(() -> {
				try (OutputStream input = process.getOutputStream()) {
					if (streams != null) {
						streams.getInput().transferTo(input);
					}
				}
				catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}, Thread::startVirtualThread);
			// Standard output is read in full on another thread while standard error is read here,
			// so no pipe fills up.
			final CompletableFuture<byte[]> output = CompletableFuture.supplyAsync(() -> {
				try {
					return process.getInputStream().readAllBytes();
				}
				catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			});
			final StringBuilder error = new StringBuilder();
			lines(new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8), line -> {
				error.append(line).append('\n');
				sink.onError(line);
			});
			final byte[] bytes = output.join();
			written.join();
			// Output lines reach the sink only after git has closed its output, not while it runs.
			lines(new StringReader(new String(bytes, StandardCharsets.UTF_8)), sink::addRefLine);
			if (streams != null) {
				streams.getOutput().write(bytes);
				streams.getError().write(error.toString().getBytes(StandardCharsets.UTF_8));
			}
			final int exitCode = process.waitFor();
			// With maxExit 1, exit code 1 passes unless the sink has an error message for it, and
			// exit code 2 always throws.
			if (exitCode > maxExit || exitCode != 0 && sink.errorMessage(exitCode) != null) {
				throw sink.failure(command.args.getFirst(), exitCode);
			}
			return exitCode;
		}
		catch (IOException | UncheckedIOException | CompletionException e) {
			throw new GitHubException("Could not run " + command, null, e);
		}
		catch (InterruptedException e) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			throw new GitHubException(e);
		}
		finally {
			TRACKER.changeRunningCount(false);
		}
	}

	/** Passes on the non-empty lines; progress lines end with a carriage return. */
	private static void lines(Reader reader, Consumer<String> consumer) throws IOException {
		final StringBuilder line = new StringBuilder();
		for (int c = reader.read(); c >= 0; c = reader.read()) {
			// CR and LF both end a line, so each CR-rewritten progress update becomes its own
			// line; empty lines are dropped, e.g. "a\r\nb" gives "a" and "b".
			if (c != '\n' && c != '\r') {
				line.append((char) c);
			}
			else if (!line.isEmpty()) {
				consumer.accept(line.toString());
				line.setLength(0);
			}
		}
		// A last line without a terminator is still passed on.
		if (!line.isEmpty()) {
			consumer.accept(line.toString());
		}
	}
}
