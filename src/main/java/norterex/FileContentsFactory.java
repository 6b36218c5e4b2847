/*
 * Builds a DiffInput from both loaded sides, each side's editability, optional documents and
 * line-separator writers, and each side's read and output separators; unsavedReason, the documents
 * and the writers may be null.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/** Creates the input of a diff from the loaded sides. */
public interface FileContentsFactory {
	DiffInput createFileContents(SideSnapshot left, SideSnapshot right, boolean leftEditable, boolean rightEditable, @Nullable String unsavedReason,
			@Nullable Document leftDocument, @Nullable Document rightDocument, @Nullable LineSeparatorWriter leftWriter, @Nullable LineSeparatorWriter rightWriter,
			LineSeparator leftSeparator, LineSeparator rightSeparator, LineSeparator leftOutput, LineSeparator rightOutput, boolean noSource);
}
