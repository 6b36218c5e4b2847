package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where shown contents come from (e.g. a commit, see {@link #getValue()}); loads the bytes of a compared file. */
public class Source {
	@Nullable
	private final Object value;

	public Source(@Nullable Object value) {
		this.value = value;
	}

	@Nullable
	public Object getValue() {
		return value;
	}

	/** The working-tree file, or the file in the revision ({@code git cat-file}, like {@code git show REV:PATH}); a missing file is empty. */
	public byte[] load(@NotNull Location location, @Nullable Options options) throws IOException {
		final Path file = location.root().resolve(location.path());
		if (location.revision() == null) {
			return Files.exists(file) ? Files.readAllBytes(file) : new byte[0];
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] request = (location.revision() + ":" + location.path() + "\n").getBytes(StandardCharsets.UTF_8);
		try {
			new PreparedCommand(GitEnvironment.DEFAULT, location.root(), GitCommandLine.create("cat-file", "--batch"))
					.startWithStreams(new ProcessStreams(null, out, new ByteArrayOutputStream(), new ByteArrayInputStream(request)), line -> {});
		}
		catch (GitHubException e) {
			throw new IOException(e.getMessage(), e);
		}
		// "<id> blob <size>\n<content>\n", or "<name> missing\n"
		final byte[] data = out.toByteArray();
		int end = 0;
		while (end < data.length && data[end] != '\n') {
			end++;
		}
		final String header = new String(data, 0, end, StandardCharsets.UTF_8);
		return header.endsWith(" missing") ? new byte[0] : Arrays.copyOfRange(data, end + 1, end + 1 + Integer.parseInt(header.substring(header.lastIndexOf(' ') + 1)));
	}
}
