/*
 * Exercises FileDiffModel by committing f.txt to a temporary repository and comparing the HEAD
 * version with the working-tree file. The diff helper creates the repository only on its first
 * call within a test, so later calls keep the first committed text and only rewrite the working
 * file. Assertions read changed blocks as zero-based, end-exclusive line ranges in view lines, the
 * folded left text, and the boolean each model update returns to say whether anything changed.
 */
package norterex;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiffModelTest {
	/**
	 * JUnit 5 creates a new test instance for each test method, so every test starts with a fresh
	 * model and a null repo.
	 */
	private final FileDiffModel model = new FileDiffModel(ThreadGuard.NONE);
	private TempRepo repo;

	private static String lines(int from, int to) {
		// For example lines(1, 3) gives "l1\nl2\nl3\n".
		return IntStream.rangeClosed(from, to).mapToObj(i -> "l" + i + "\n").collect(Collectors.joining());
	}

	/** Commits f.txt (once) and compares it with the working tree file. */
	private Contents diff(String committed, String working, boolean force) throws Exception {
		// The committed argument is ignored on every call after the first in a test, because the
		// repository already exists.
		if (repo == null) {
			repo = TempRepo.init();
			repo.commit("f.txt", committed, "one");
		}
		Files.writeString(repo.dir.resolve("f.txt"), working);
		// The left side is f.txt at HEAD, the right side the working-tree file (null revision);
		// the first load of new sides must return true.
		assertEquals(true, model.load(new Source(null), new Location(repo.dir, "f.txt", "HEAD"), new Location(repo.dir, "f.txt", null), force, CancelToken.NONE));
		return (Contents) model.getContents();
	}

	private static List<String> blocks(ContentsView contents) {
		// Formats each block as "type leftFrom-leftTo rightFrom-rightTo", for example "added 9-9
		// 9-10".
		return contents.getChangedBlocks().stream().map(b -> b.type() + " " + b.leftFrom() + "-" + b.leftTo() + " " + b.rightFrom() + "-" + b.rightTo()).toList();
	}

	@Test
	void diffOfTwoTextsGivesBlocksInViewLinesAndFoldsUnchangedLinesFarFromChanges() throws Exception {
		final String working = "l1\nL2\n" + lines(3, 11) + "new\nl12\n";
		final Contents contents = diff(lines(1, 12), working, false);
		assertEquals(List.of("modified 1-2 1-2", "added 9-9 9-10"), blocks(contents));
		assertEquals("l1\nl2\nl3\nl4\nl5\n\nl9\nl10\nl11\nl12\n", contents.getLeft().getText());
		assertEquals(new MetaBlock(3, 5, 8), contents.leftLayout.metas[5]);
		// 24 matches the 15 characters of l1 to l5 plus the 9 characters of the hidden l6 to l8,
		// so the placeholder line counts as the folded text rather than as its own newline.
		assertEquals(24, AbstractDiffModel.totalTextLength(contents.getLeft(), 6));
		// Expanding restores the full texts, and the added block moves from 9 to 11 because the
		// fold had replaced three lines with one.
		model.updateAtPosition(Edit.EXPAND, 0, 14);
		assertEquals(lines(1, 12), model.getContents().getLeft().getText());
		assertEquals(working, model.getContents().getRight().getText());
		assertEquals(List.of("modified 1-2 1-2", "added 11-11 11-12"), blocks(model.getContents()));
		// updateConfiguration returns true only when the configuration actually changes: the first
		// call matches the current state, and repeating the second call changes nothing.
		assertFalse(model.updateConfiguration(new DiffConfiguration(List.of(), List.of("blame"))));
		assertTrue(model.updateConfiguration(new DiffConfiguration(List.of("blame"), List.of())));
		assertFalse(model.updateConfiguration(new DiffConfiguration(List.of("blame"), List.of())));
	}

	@Test
	void savingTheWorkingTreeSideRecomputesTheBlocks() throws Exception {
		// Both sides are equal at first, then the working file is changed and read into a new
		// DiffInput that is not loaded into the model.
		final Contents first = diff("a\nb\n", "a\nb\n", false);
		Files.writeString(repo.dir.resolve("f.txt"), "a\nc\n");
		final DiffInput in = FileDiffModel.read(new Source(null), new Location(repo.dir, "f.txt", "HEAD"), new Location(repo.dir, "f.txt", null), CancelToken.NONE);
		// saveAndRecompute returns the same Contents instance that it installs in the model.
		assertTrue(model.saveAndRecompute(in, DiffConfiguration.EMPTY, ComparisonMode.None, null, first, CancelToken.NONE) == model.getContents());
		assertEquals(List.of("modified 1-2 1-2"), blocks(model.getContents()));
	}

	@Test
	void ignoringWhitespaceFoldsMoreAndTheIgnoreWhitespaceModeFindsNoChange() throws Exception {
		// Only whitespace differs: l6 gains a leading and a trailing space.
		diff(lines(1, 12), lines(1, 5) + " l6 \n" + lines(7, 12), false);
		model.setIgnoreWhitespace(true);
		// With ignoreWhitespace set, the block stays on l6 but the context shrinks to one line on
		// each side, as the folded left text below shows.
		assertEquals(List.of("modified 2-3 2-3"), blocks(model.getContents()));
		assertEquals("\nl5\nl6\nl7\n", model.getContents().getLeft().getText());
		// setComparisonMode returns true only on an actual mode change; in IgnoreWhitespace mode a
		// whitespace-only edit yields no blocks at all.
		assertTrue(model.setComparisonMode(ComparisonMode.IgnoreWhitespace));
		assertFalse(model.setComparisonMode(ComparisonMode.IgnoreWhitespace));
		assertEquals(List.of(), blocks(model.getContents()));
	}

	@Test
	void aFileMissingOnOneSideIsOneAddedBlock() throws Exception {
		diff("a\n", "a\n", false);
		Files.writeString(repo.dir.resolve("g.txt"), "x\ny\n");
		// g.txt was never committed, so the HEAD side is missing and the whole file is one block
		// with an empty left range and two right lines.
		model.load(new Source(null), new Location(repo.dir, "g.txt", "HEAD"), new Location(repo.dir, "g.txt", null), false, CancelToken.NONE);
		assertEquals(List.of("added 0-0 0-2"), blocks(model.getContents()));
	}

	@Test
	void reloadingUnchangedSidesDoesNothingUnlessForced() throws Exception {
		final Contents first = diff("a\n", "b\n", false);
		final Location left = new Location(repo.dir, "f.txt", "HEAD");
		final Location right = new Location(repo.dir, "f.txt", null);
		// Reloading the same, unchanged sides returns false and keeps the very same Contents
		// instance; passing force reloads them.
		assertFalse(model.load(new Source(null), left, right, false, CancelToken.NONE));
		assertTrue(model.getContents() == first);
		assertTrue(model.load(new Source(null), left, right, true, CancelToken.NONE));
		// This call rewrites only the working file; the committed text stays "a\n" from the first
		// diff call.
		assertEquals(List.of("added 1-1 1-2"), blocks(diff("a\n", "a\nb\n", false)));
		model.clearContents();
		assertNull(model.getContents());
	}

	@Test
	void mixedLineEndingsMakeTheSidesReadOnlyWithTheReason() throws Exception {
		Contents contents = diff("a\nb\n", "a\nb\nc\n", false);
		// With plain LF endings, HEAD is read-only, the working file is editable and the contents
		// are not read-only.
		assertEquals(List.of(false, true, false), List.of(contents.input.leftEditable, contents.input.rightEditable, contents.readOnly));
		contents = diff("a\nb\n", "a\r\nb\n", false);
		assertEquals(List.of(false, false, true), List.of(contents.input.leftEditable, contents.input.rightEditable, contents.readOnly));
		assertEquals("Not editable because of mixed line-endings.", contents.input.unsavedReason);
		assertEquals(List.of("modified 0-1 0-1"), blocks(contents));
	}

	@Test
	void binarySidesAreComparedOnlyBothAndWithTheFeatureProperty() throws Exception {
		// A NUL byte makes both sides binary, and without the property they yield no blocks; the
		// committed side keeps this binary text for the whole test, so the empty committed
		// arguments below are ignored.
		assertEquals(List.of(), blocks(diff("a\0\nb\n", "a\0\nc\n", false)));
		try {
			System.setProperty("compare.binaryAsText", "true");
			assertEquals(List.of("modified 1-2 1-2"), blocks(diff("", "a\0\nc\n", true)));
			// With the right side now plain text, only one side is binary, and even with the
			// property set no blocks result.
			assertEquals(List.of(), blocks(diff("", "a\nc\n", false)));
		}
		finally {
			// Clearing the property in finally keeps it from leaking into other tests in the same
			// JVM.
			System.clearProperty("compare.binaryAsText");
		}
	}
}
