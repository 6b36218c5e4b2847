/*
 * A dialog callback that, when the dialog is confirmed with OK, starts the stored request for the
 * stored target on the page.
 */
package norterex;

final class OverwriteNotesCallback extends DialogCallback {
	private final AskAiCommitPage page;
	private final AskAiRequest request;
	private final AskTarget target;

	OverwriteNotesCallback(AskAiCommitPage page, AskAiRequest request, AskTarget target) {
		this.page = page;
		this.request = request;
		this.target = target;
	}

	@Override
	protected void onOk() {
		page.startRequest(request, target);
	}
}
