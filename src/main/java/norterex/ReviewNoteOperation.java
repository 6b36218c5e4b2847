/*
 * Builds one review line from the identity, then runs one git notes call per commit to append it
 * to the options' notes ref, echoing each line to the output and reporting progress.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Reviews commits by appending "Reviewed-by: name <email>" to their review notes. */
final class ReviewNoteOperation extends ReviewCommitOperation {
	ReviewNoteOperation(@NotNull ItemKey repositoryFolder, @NotNull ProgressMonitor monitor) {
		super(repositoryFolder, monitor);
	}

	@Override
	protected void doReview(@NotNull Platform clientEnv, @NotNull UserIdentity identity, @NotNull ReviewInput review, @NotNull ReviewOptions options,
			@NotNull ReviewOutput output, @NotNull TrackerCallbacks trackerCallbacks, @NotNull ProgressMonitor monitor) throws GitHubException {
		final String line = "Reviewed-by: " + identity.getName() + " <" + identity.getEmail() + ">";
		for (int i = 0; i < review.commits().size(); i++) {
			final CommitId commit = review.commits().get(i);
			// A failing git call throws and ends the loop, and the commits before it keep their
			// note.
			GitEnvironment.DEFAULT.run(clientEnv.repository.getPath(), 0, "notes", "--ref", options.notesRef(), "append", "-m", line, commit.getHash());
			output.add(commit.getHash() + ": " + line);
			monitor.progress(i + 1, review.commits().size());
		}
		// Reached only when every commit was noted, e.g. after progress 3/3 for three commits.
		trackerCallbacks.setRefreshRequested(true);
	}
}
