/*
 * A menu action that, when run, refills the page with one stored request shown under the given
 * text.
 */
package norterex;

final class SavedPromptItem extends Action {
	private final AskAiCommitPage page;
	private final AskAiRequest request;

	SavedPromptItem(AskAiCommitPage page, String text, AskAiRequest request) {
		super(text);
		this.page = page;
		this.request = request;
	}

	@Override
	protected void execute() {
		page.fillFromRequest(request);
	}
}
