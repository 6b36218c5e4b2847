/*
 * One NotesWriter serves every question, in list order. Each note is written with
 * NoteMergeMode.REPLACE under AiConfiguration.NOTES_REF on the question's commit. When the loop
 * ends, normally or through a write failure, the repository is handed to the finished listener
 * through ErrorDialogs.runLater.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Asks each question and stores the answer (or the failure) as the commit's Ask AI note. */
public final class StoreAnnotationsTask implements Runnable {
	private final List<CommitQuestion> questions;
	private final Repository repository;
	private final AskAiFinishedListener onFinished;

	public StoreAnnotationsTask(@NotNull AiAnnotationService service, @NotNull List<CommitQuestion> questions, @NotNull AskAiRequest request, @NotNull Repository repository, @NotNull AskAiFinishedListener onFinished) {
		this.questions = questions;
		this.repository = repository;
		this.onFinished = onFinished;
	}

	@Override
	public void run() {
		final NotesWriter notes = new NotesWriter(repository);
		// The outer catch covers note writes: a write failure ends the loop, skips the remaining
		// questions and is shown as an error.
		try {
			for (CommitQuestion question : questions) {
				String answer;
				try {
					// A failed question gives its exception message as the note text, so one
					// failure does not stop the others.
					answer = question.ask(null);
				}
				catch (GitHubException e) {
					answer = e.getMessage();
				}
				notes.addNote(AiConfiguration.NOTES_REF, question.commit.getId(), NoteText.of(answer).withTitle("Ask AI").build(), true, NoteMergeMode.REPLACE);
			}
		}
		catch (GitHubException e) {
			ErrorDialogs.showError(e.getMessage());
		}
		// Reached after success and after a shown error alike, so the listener is told either way.
		ErrorDialogs.runLater(() -> onFinished.finished(repository), null);
	}
}
