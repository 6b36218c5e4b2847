/*
 * Table text column that shows each issue's number as a decimal string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IssueNumberColumn extends TextColumn {

  IssueNumberColumn(GitHubIssuePage p, final String name) {
    super(name);
  }

  public String formatNumber(@NotNull final IssueItem item) {
    return String.valueOf(item.getNumber());
  }

  @Override
  public String getText(@NotNull final Object o) {
    return formatNumber((IssueItem) o);
  }
}
