/*
 * When the dialog is confirmed, onOk has the page check existing notes for the request, using the
 * page's commit-pair note.
 */
package norterex;

final class CommitPairPromptCallback extends DialogCallback {
	private final AskAiCommitPage page;
	private final AskAiRequest request;

	CommitPairPromptCallback(AskAiCommitPage page, AskAiRequest request, CommitPairPromptDialog dialog) {
		this.page = page;
		this.request = request;
	}

	@Override
	protected void onOk() {
		page.checkExistingNotes(request, page.commitPairNote);
	}
}
