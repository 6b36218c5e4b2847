/*
 * Shows the issues delivered by an IssueSource in a filterable table and records which rows the
 * user picked when OK is pressed. The constructor starts loading at once. Its listener appends
 * each loaded batch to issues and pushes that list into filter, so it relies on createDialogArea
 * having assigned filter by the time the batch arrives. okPressed stores the table's selected
 * items, and getSelection hands them out afterwards, usually through IssueListCallback. The OK
 * button is enabled only while at least one row is selected.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class GitHubIssuePage extends BaseDialog {

  private final SettingKey setting;
  final IssueSource issueSource;
  final Runnable refreshAction;
  /**
   * Accumulates every batch handed to the load listener; the same list instance is given to the
   * filter on creation and after each batch.
   */
  List issues;

  private IssueTable table;
  // Set by collectSelection, read by getSelection.
  private List selection;
  private TableFilter filter;

  public GitHubIssuePage(@NotNull final IssueSource issueSource, final DialogContext dialogContext, @Nullable final Runnable runnable, final ProgressMonitor progress) {
    super(
        SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET, "sgGitHubCommitMessageSelect", "Select commit message by GitHub issue",
        "The selected issue summary will be used as commit message.",
        progress);
    this.issueSource = issueSource;
    // Passed to the source as its retry action: it first resets the progress through
    // setProgress(-1), with errors routed through ErrorDialogs, then runs the caller's optional
    // runnable.
    this.refreshAction =
        () -> {
          ErrorDialogs.runSafely(() -> setProgress(-1), GitHubIssuePage.this);
          if (runnable != null) runnable.run();
        };
    this.issues = new ArrayList();
    // Loading starts before the dialog area exists, so batches may arrive before or after the
    // table is built.
    loadIssues();
    // Used later as the table's setting key.
    this.setting = dialogContext.getTableSettings().getKey("github.select");

    this.getOkAction().setText("Select");
    setTitle("Select Issue");
    restoreSize("githubCommitMessageSource", 560, dialogContext.getSizeSettings());
  }

  @NotNull
  @Override
  protected Control createDialogArea(@NotNull Composite composite) {
    // Create GUI
    final Composite panel = Widgets.createComposite(composite);
    final FilterFieldFactory fieldFactory = FilterFieldFactory.getInstance();

    final Pair filterGroup = fieldFactory.createField("Filter", panel);

    table = new IssueTable(true, panel);
    table.setLinesVisible(false);
    // The column names are kept in locals because the sort column below must name a column exactly
    // as it was added.
    final String numberName = "Number";
    final String titleName = "Title";
    table.addColumn(new IssueNumberColumn(this, numberName), true, 75);
    table.addColumn(new IssueTitleColumn(this, titleName), true, 300);
    table.setPreferredSize(new Point(200, 100));
    table.setSortColumns(new SortColumn[]{new SortColumn(numberName, true)});
    table.setSettingKey(setting);

    filter = new IssueTableFilter(this, fieldFactory, table, null);
    filter.attachTo((FilterText) filterGroup.second);
    // At this point issues may still be empty or partly filled; later batches call setItems again
    // from the load listener.
    filter.setItems(issues);

    // Sets the initial state before any selection exists; the listener below keeps it in step with
    // every selection change.
    updateOkButton();
    table.addSelectionListener(this::updateOkButton);
    // The default action is the OK action itself, so it also passes through okPressed and its
    // empty-selection check.
    table.setDefaultAction(getOkAction());

    // Both copy actions read the same TableSelection view of the table.
    final TableSelection selected = TableSelection.of(table);
    final CopyIdAction copyId = new CopyIdAction(this, "Copy Id", selected);
    final CopySummaryAction copySummary = new CopySummaryAction(this, "Copy Summary", selected);
    table.setMenuContributor(popupMenuFactory -> {
      popupMenuFactory.add(copyId);
      popupMenuFactory.add(copySummary);
    });

    final FormBuilder form = FormBuilder.create(panel);
    form.add((Control) filterGroup.first);

    form.addGap();
    form.addFilling(table.getControl());

    return panel;
  }

  @Override
  protected void okPressed() {
    // Collect selected issues
    selection = table.getSelectedItems();
    // With nothing selected the dialog stays open and selection remains an empty list.
    if (selection.isEmpty()) return;
    super.okPressed();
  }

  // Add Refresh button
  @Override
  protected void addButtons(@NotNull ButtonBar buttonBar) {
    // Refresh goes into the OTHER area before the base class adds its own buttons.
    buttonBar.add(new RefreshIssuesAction(this, "Refresh"), ButtonPlacement.OTHER);
    super.addButtons(buttonBar);
  }

  @Override
  protected void onShown(boolean shown) {
    // No-op.
  }

  @NotNull
  public List getSelection() {
    // Before OK is pressed selection is null and an empty list is returned; otherwise callers get
    // a read-only view.
    return selection != null ? Collections.unmodifiableList(selection) : Collections.emptyList();
  }

  /**
   * The result is always true; the work is only to subscribe the listener.
   */
  boolean loadIssues() {
    subscribeIssues(issueSource, refreshAction);
    return true;
  }

  private void subscribeIssues(@NotNull final IssueSource source, @Nullable final Runnable retry) {
    // Each delivered list is appended rather than replacing the existing items, and any exception
    // is reported through ErrorDialogs against the filter.
    Consumer<List> listener = loaded -> ErrorDialogs.runSafely(() -> {
      issues.addAll(loaded);
      filter.setItems(issues);
    }, filter);
    source.load(listener, retry);
  }

  private void updateOkButton() {
    // For example, with 0 rows selected OK is disabled, and with 1 or more it is enabled.
    getOkAction().setEnabled(table.getSelectionCount() > 0);
  }
}
