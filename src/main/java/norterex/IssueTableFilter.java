/*
 * Filters the issue table by matching the filter text against each issue's number or title. It
 * also keeps the user's selection when the table is filtered again. applyFilter records the IDs of
 * the selected issues and lets the base class rebuild the rows. It then reselects the new rows
 * whose IDs match.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IssueTableFilter extends TableFilter {

  IssueTableFilter(GitHubIssuePage p, final FilterFieldFactory fieldFactory, final IssueTable issueTable, final FilterOptions options) {
    super(fieldFactory, issueTable, options);
  }

  @Override
  protected List filter(
      final List issueItems, final String filterText, final boolean exact) {
    final Predicate predicate = MatchMode.DEFAULT.createPattern(filterText);
    final List result = new ArrayList(issueItems.size());
    for (Iterator i = issueItems.iterator(); i.hasNext(); ) {
      final IssueItem item = (IssueItem) i.next();
      // An issue passes if either its number as text, such as "42", or its title matches; input
      // order is kept.
      if (predicate.test(String.valueOf(item.getNumber()))
          || predicate.test(item.getTitle())) {
        result.add(item);
      }
    }
    return result;
  }

  @Override
  protected void applyFilter(
      @Nullable final String filterValue,
      final boolean fromSettings,
      final boolean selectFirst,
      @NotNull final IssueTable table) {
    // Preserve the selection by comparing IDs.
    final Set ids = new HashSet();
    for (Iterator i = table.getSelectedItems().iterator(); i.hasNext(); ) {
      final IssueItem selected = (IssueItem) i.next();
      ids.add(selected.getId());
    }
    super.applyFilter(filterValue, fromSettings, selectFirst, table);
    // If nothing was selected before, the selection the base class leaves is kept as it is.
    if (ids.size() > 0) {
      final Set selection = new HashSet();
      for (Iterator i = table.getItems().iterator(); i.hasNext(); ) {
        final IssueItem issue = (IssueItem) i.next();
        // Selected issues that the filter removed drop out of the selection.
        if (ids.contains(issue.getId())) selection.add(issue);
      }
      table.setSelectedItems(selection);
    }
  }
}
