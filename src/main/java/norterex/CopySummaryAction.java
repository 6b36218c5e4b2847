/*
 * Copies the title of each selected issue to the clipboard, one per line.
 */
package norterex;

class CopySummaryAction extends CopyIssueAction {

  CopySummaryAction(GitHubIssuePage p, final String text, final TableSelection selection) {
    super(text, selection);
  }

  @Override
  protected String textOf(final IssueItem issue) {
    return issue.getTitle();
  }
}
