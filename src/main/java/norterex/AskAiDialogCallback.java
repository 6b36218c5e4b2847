/*
 * Once the Ask AI dialog ends with OK, reads the request and target that the page holds as
 * pending. A background request annotates all of the target's entries as a batch and passes the
 * finished listener along. Otherwise only the first entry is asked, in the foreground, with the UI
 * context.
 */
package norterex;

import java.util.List;

/** Runs the question the Ask AI dialog was confirmed with: in the foreground, or in the background into notes. */
final class AskAiDialogCallback extends DialogCallback {
	private final AskAiCommitPage page;
	private final Repository repo;
	private final AiAnnotationService service;
	private final BackgroundTaskRunner taskRunner;
	private final UiContext uiContext;
	private final AskAiFinishedListener onFinished;

	AskAiDialogCallback(AskAiJobRunner runner, AskAiCommitPage page, Repository repo, AiAnnotationService service, BackgroundTaskRunner taskRunner, UiContext uiContext, AskAiFinishedListener onFinished) {
		this.page = page;
		this.repo = repo;
		this.service = service;
		this.taskRunner = taskRunner;
		this.uiContext = uiContext;
		this.onFinished = onFinished;
	}

	@Override
	protected void onOk() {
		// The page must have set pendingTarget and pendingRequest before OK; getFirst throws when
		// the target has no entries.
		final List<CommitEntry> entries = page.pendingTarget.getEntries();
		if (page.pendingRequest.isInBackground()) AskAiCommitPage.runBatchAnnotation(repo, page.pendingRequest, entries, onFinished, service, taskRunner);
		else AskAiCommitPage.runSingleAnnotation(repo, page.pendingRequest, entries.getFirst(), service, taskRunner, uiContext);
	}
}
