/*
 * Copies the ID of each selected issue to the clipboard, one per line.
 */
package norterex;

class CopyIdAction extends CopyIssueAction {

  CopyIdAction(GitHubIssuePage p, final String text, final TableSelection selection) {
    super(text, selection);
  }

  @Override
  protected String textOf(final IssueItem issue) {
    return issue.getId();
  }
}
