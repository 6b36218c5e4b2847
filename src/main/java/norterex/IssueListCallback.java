/*
 * On OK, hands the page's selection to the consumer; this may be an empty list if nothing was
 * recorded. Every other option goes to the base class.
 */
package norterex;

import java.util.function.Consumer;

class IssueListCallback extends DialogCallback {

  final GitHubIssuePage page;
  final Consumer callback;

  /**
   * The selector argument is not stored.
   */
  IssueListCallback(GitHubIssueSelector p, final GitHubIssuePage page, final Consumer callback) {
    this.page = page;
    this.callback = callback;
  }

  @Override
  protected void onOk() {
    callback.accept(page.getSelection());
  }

  @Override
  public void handleOption(final int option) {
    super.handleOption(option);
  }
}
