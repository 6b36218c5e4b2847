package norterex;

import org.jetbrains.annotations.NotNull;

/** Takes the standard output of a command as it is, line by line. */
public interface OutputSink {
	void write(@NotNull String line);
}
