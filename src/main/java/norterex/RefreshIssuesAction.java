/*
 * An action that empties a page's issue list, then loads the issues again.
 */
package norterex;

final class RefreshIssuesAction extends Action {
	private final GitHubIssuePage page;

	RefreshIssuesAction(GitHubIssuePage page, String text) {
		super(text);
		this.page = page;
	}

	@Override
	protected void execute() {
		page.issues.clear();
		page.loadIssues();
	}
}
