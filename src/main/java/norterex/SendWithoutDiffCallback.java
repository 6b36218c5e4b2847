/*
 * A dialog callback whose OK continues with the request by asking the page to choose its target.
 */
package norterex;

final class SendWithoutDiffCallback extends DialogCallback {
	private final AskAiCommitPage page;
	private final AskAiRequest request;

	SendWithoutDiffCallback(AskAiCommitPage page, AskAiRequest request) {
		this.page = page;
		this.request = request;
	}

	@Override
	protected void onOk() {
		page.chooseTarget(request);
	}
}
