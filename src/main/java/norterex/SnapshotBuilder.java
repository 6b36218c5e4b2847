/*
 * Checks cancellation, strips a UTF-8 byte order mark, detects binary data and splits the text
 * into lines that keep their terminators. It then picks the line separator and decides whether the
 * side is read-only. The built object only returns these results.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Turns the loaded bytes of a side into lines: UTF-8 without BOM, binary (a NUL byte) as ISO-8859-1. */
public final class SnapshotBuilder {
	private final LineSequence lines;
	private final boolean bom;
	private final boolean readOnly;
	private final LineSeparator separator;

	private SnapshotBuilder(LineSequence lines, boolean bom, boolean readOnly, LineSeparator separator) {
		this.lines = lines;
		this.bom = bom;
		this.readOnly = readOnly;
		this.separator = separator;
	}

	/** A forced separator replaces the detected one; null data is an empty text. */
	@NotNull
	public static SnapshotBuilder build(@NotNull Location location, @Nullable Options options, @Nullable LineSeparator forced, @Nullable byte[] data,
			boolean binary, int flags, @NotNull CancelToken cancelToken) throws CancelledException {
		// Cancellation is checked only here, before any bytes are read.
		if (cancelToken.isCancelled()) {
			throw new CancelledException(new CancelSignal());
		}
		final byte[] bytes = data != null ? data : new byte[0];
		// The three bytes EF BB BF mark UTF-8, and they are skipped only when decoding as UTF-8.
		final boolean bom = bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF;
		// Stops at the first NUL; when binary is passed as true, no byte is scanned.
		for (int i = 0; i < bytes.length && !binary; i++) {
			binary = bytes[i] == 0;
		}
		// ISO-8859-1 maps each byte to one char, so binary data keeps its length and any BOM
		// bytes.
		final String text = binary ? new String(bytes, StandardCharsets.ISO_8859_1) : new String(bytes, bom ? 3 : 0, bytes.length - (bom ? 3 : 0), StandardCharsets.UTF_8);
		final List<String> lines = new ArrayList<>();
		final Set<LineSeparator> separators = EnumSet.noneOf(LineSeparator.class);
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			if (c == '\n' || c == '\r') {
				// A \r followed by \n counts as one terminator, so "a\r\nb\rc" gives "a\r\n",
				// "b\r" and "c".
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				lines.add(text.substring(start, i + 1));
				separators.add(LineSeparator.of(LineEndings.terminator(lines.getLast())));
				start = i + 1;
			}
		}
		// Text after the last terminator becomes a final line; empty data gives no lines.
		if (start < text.length()) {
			lines.add(text.substring(start));
		}
		// E.g. lines ending in \r\n and \n give MIXED, and text with no terminator gives NONE.
		final LineSeparator separator = forced != null ? forced : separators.isEmpty() ? LineSeparator.NONE : separators.size() > 1 ? LineSeparator.MIXED : separators.iterator().next();
		// The side is read-only for a revision, for a READ_ONLY bit in the flags or the options'
		// flags, or for a path that Files.isWritable rejects, such as a missing file.
		final boolean readOnly = location.revision() != null || ((flags | (options != null ? options.flags() : 0)) & Options.READ_ONLY) != 0 || !Files.isWritable(location.root().resolve(location.path()));
		return new SnapshotBuilder(new LineSequence(lines, binary), bom, readOnly, separator);
	}

	public LineSequence getLines() {
		return lines;
	}

	public boolean isBinary() {
		return lines.isBinary();
	}

	public boolean hasBom() {
		return bom;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public LineSeparator getLineSeparator() {
		return separator;
	}
}
