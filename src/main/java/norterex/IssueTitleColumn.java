/*
 * Table text column that shows each issue's title unchanged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IssueTitleColumn extends TextColumn {

  IssueTitleColumn(GitHubIssuePage p, final String name) {
    super(name);
  }

  public String formatTitle(@NotNull final IssueItem item) {
    return item.getTitle();
  }

  @Override
  public String getText(@NotNull final Object o) {
    return formatTitle((IssueItem) o);
  }
}
