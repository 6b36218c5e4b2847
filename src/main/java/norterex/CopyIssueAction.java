/*
 * Copies a text form of each selected issue to the clipboard, and subclasses choose that text
 * through textOf. Both enabling and running go through the Object-typed hooks, which cast the
 * selection to TableSelection and delegate.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract class CopyIssueAction extends SelectionAction {

  protected abstract String textOf(final IssueItem issue);

  protected CopyIssueAction(final String actionName, final TableSelection selection) {
    super(selection);
    setText(actionName);
    // Sets the initial enabled state once the text and selection are in place.
    updateEnabledState();
  }

  @Override
  protected boolean isEnabled(@NotNull final TableSelection selection) {
    return super.isEnabled(selection) && selection.size() > 0;
  }

  protected void copyToClipboard(@NotNull final TableSelection selection) {
    final List selected = selection.getItems();
    if (selected.isEmpty()) return;
    final StringBuilder buffer = new StringBuilder();
    for (Iterator i = selected.iterator(); i.hasNext(); ) {
      final IssueItem issue = (IssueItem) i.next();
      // Separators are added only after the buffer holds text, so the result has no leading or
      // trailing newline.
      if (buffer.length() > 0) buffer.append("\n");
      buffer.append(textOf(issue));
    }
    ErrorDialogs.copyToClipboard(buffer.toString());
  }

  @Override
  protected void performFor(@NotNull final Object selection) {
    copyToClipboard((TableSelection) selection);
  }

  @Override
  protected boolean isEnabledFor(@NotNull final Object selection) {
    return isEnabled((TableSelection) selection);
  }
}
