package norterex;

import org.jetbrains.annotations.NotNull;

/** How to record a review: the notes ref the review lines go to. */
public record ReviewOptions(@NotNull String notesRef) {
	public static final ReviewOptions DEFAULT = new ReviewOptions("refs/notes/review");
}
