package norterex;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/** Reads the input of a diff; {@code fresh} re-reads the sources. */
public interface ContentsReader {
	@Nullable
	DiffInput read(boolean fresh) throws IOException, CancelledException;
}
