package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The git the program runs. */
public interface GitSettings {
	@NotNull Path getExecutable();
}
