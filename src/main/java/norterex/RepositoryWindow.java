/*
 * Builds the main window and ties its parts together. The Repositories tree comes from the
 * registry; choosing a repository there stores its folder in the preferences and replaces the
 * history page with one for that folder. The window registers with RepositoryModel while its shell
 * lives, so other code can find the repository it shows. A click in the history stores the
 * selected commits as the repository's commit selection, shows the first selected ref in the
 * changes view and tells the hosting actions.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The main window: the Repositories tree, the open repository's history, toolbar, menus and the panels below; areas join under "areas". */
public final class RepositoryWindow implements OpenRepository {
	/**
	 * Preference key for the work-tree folder last chosen in the tree, as text; it picks the
	 * selected tree item and the repository opened at start.
	 */
	static final String SELECTED_REPOSITORY = "selectedRepository";

	final AppContext context;
	final Shell shell;
	private final ConfigMap preferences;
	private final RepositoryRegistry registry;
	final Tree tree;
	private final Composite historyArea;
	/**
	 * Null until a repository has been opened; getLocation and getRepository return null while it
	 * is.
	 */
	private @Nullable HistoryPage page;
	/**
	 * Makes sure the periodic refresher is started only once per window, with the model of the
	 * first page opened.
	 */
	private boolean refresherStarted;
	ChangesView changesView;
	HostingActions hosting;
	/** The window for the work started from it; progress shows as the busy cursor. */
	final WindowContext windowContext = new WindowContext() {
		@Override
		public @NotNull Shell getShell() {
			return shell;
		}

		@Override
		public @NotNull Object getOwner() {
			return RepositoryWindow.this;
		}

		@Override
		public void progress(long done, long total) {
			// The cursor change is queued through runLater for the shell; done below total, e.g. 3
			// of 10, shows the busy cursor, and 10 of 10 sets null, the default cursor.
			ErrorDialogs.runLater(() -> shell.setCursor(done < total ? shell.getDisplay().getSystemCursor(SWT.CURSOR_APPSTARTING) : null), shell);
		}
	};
	final RunContext run;
	MergeAction merge;

	public RepositoryWindow(@NotNull Display display, @NotNull AppContext context, @Nullable Path location) {
		this.context = context;
		// windowContext is set by its field initializer, which runs before this constructor body.
		this.run = new RunContext(context, windowContext);
		this.preferences = context.getRoot().getMap("preferences");
		this.registry = new RepositoryRegistry(context.getRoot());
		shell = new Shell(display);
		shell.setText("NorteRex");
		shell.setSize(1100, 750);
		shell.setLayout(new GridLayout());
		final Menu menuBar = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menuBar);
		// createMenus must run before createToolBar and createBottomPanels, because it creates
		// hosting, which both use.
		createMenus(menuBar);
		createToolBar(new ToolBar(shell, SWT.FLAT | SWT.RIGHT));
		final SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree = new Tree(sash, SWT.SINGLE | SWT.BORDER);
		final SashForm right = new SashForm(sash, SWT.VERTICAL);
		historyArea = new Composite(right, SWT.NONE);
		historyArea.setLayout(new FillLayout());
		createBottomPanels(new SashForm(right, SWT.HORIZONTAL));
		// Weights are relative: history 65 and bottom panels 35 of the right side, tree 22 of 100
		// across.
		right.setWeights(65, 35);
		sash.setWeights(22, 78);

		// The tree is filled before its selection listener exists; the stored repository is opened
		// separately at the end.
		fillTree(null, null);
		// Only group items have children and can expand, so the cast holds; the flag is written
		// back to the group's settings.
		tree.addListener(SWT.Expand, e -> ((RepositoryGroup) e.item.getData()).setExpanded(true));
		tree.addListener(SWT.Collapse, e -> ((RepositoryGroup) e.item.getData()).setExpanded(false));
		tree.addListener(SWT.Selection, e -> {
			if (e.item.getData() instanceof RepositoryItem item) {
				// The choice is stored before opening, so it is kept even when open only shows an
				// error.
				preferences.put(SELECTED_REPOSITORY, item.getPath().toString());
				open(item.getPath());
			}
		});
		RepositoryModel.opened(this);
		shell.addDisposeListener(e -> RepositoryModel.closed(this));

		final String selected = preferences.get(SELECTED_REPOSITORY, null);
		if (location != null || selected != null) {
			// An explicit location wins over the stored one; with neither, no page is made and
			// page stays null.
			open(location != null ? location : Path.of(selected));
		}
	}

	public void open() {
		shell.open();
	}

	@Override
	public @Nullable Path getLocation() {
		// This is the top-level folder git reported, which can differ from the folder passed to
		// open, e.g. a subfolder; RepositoryModel compares tree items' paths with it.
		return page != null ? page.model.getRepository().getPath() : null;
	}

	@Override
	public @Nullable Repository getRepository() {
		return page != null ? page.model.getRepository() : null;
	}

	@Nullable
	HistoryPage getPage() {
		return page;
	}

	/** Shows the repository of the folder. */
	void open(@NotNull Path location) {
		final Repository repository;
		try {
			// Opening first means a folder that is no repository leaves the current page in place
			// and only shows an error.
			repository = Repository.open(location);
		}
		catch (GitHubException e) {
			ErrorDialogs.showError("'" + location + "' is no Git repository: " + e.getMessage());
			return;
		}
		if (page != null) {
			page.control.dispose();
		}
		final HistoryPage newPage = new HistoryPage(historyArea, context, repository, HistoryMode.standard);
		page = newPage;
		// joinHistoryPanel passes the page field to hosting, so page must be set first.
		joinHistoryPanel(newPage.panel);
		historyArea.layout(true, true);
		shell.setText(repository.getName() + " - NorteRex");
		if (!refresherStarted) {
			refresherStarted = true;
			PeriodicalRefresher.start(registry, newPage.model);
		}
		newPage.refresh();
	}

	private void refresh() {
		if (page != null) {
			page.refresh();
		}
	}

	private void fillTree(@Nullable TreeItem parent, @Nullable RepositoryGroup group) {
		final String selected = preferences.get(SELECTED_REPOSITORY, null);
		// Recurses group by group in registry order; a repository whose path text equals the
		// stored selection becomes the tree selection.
		for (NamedConfigNode node : registry.getChildren(group)) {
			final TreeItem item = parent != null ? new TreeItem(parent, SWT.NONE) : new TreeItem(tree, SWT.NONE);
			item.setText(node.getName());
			item.setData(node);
			if (node instanceof RepositoryGroup child) {
				fillTree(item, child);
				// Expanded only after its children were added, since an SWT item without children
				// does not show as expanded.
				item.setExpanded(child.isExpanded());
			}
			else if (((RepositoryItem) node).getPath().toString().equals(selected)) {
				tree.setSelection(item);
			}
		}
	}

	private static void addMenu(@NotNull Menu menuBar, @NotNull String title, @NotNull List<Action> actions) {
		final MenuItem item = new MenuItem(menuBar, SWT.CASCADE);
		item.setText(title);
		final Menu menu = new Menu(item);
		item.setMenu(menu);
		actions.forEach(MenuCollector.of(menu)::add);
	}

	private static Action action(@NotNull String text, @NotNull Runnable run) {
		return new Action(text) {
			@Override
			protected void execute() {
				run.run();
			}
		};
	}

	// ---- areas: the places where the parts of the other areas join the window ----

	/** The menu bar: one menu per area. */
	private void createMenus(@NotNull Menu menuBar) {
		hosting = new HostingActions(this);
		// The merge action works through hosting's action context, so hosting is created first.
		merge = new MergeAction(hosting.actionContext);
		merge.setText("Merge...");
		// Open Log Window does nothing until a page exists.
		addMenu(menuBar, "&Repository", List.of(action("&Refresh", this::refresh), action("Open &Log Window", () -> {
			if (page != null) {
				new LogWindow(shell.getDisplay(), context, page.model.getRepository());
			}
		}), action("E&xit", shell::close)));
	}

	/** The toolbar. */
	private void createToolBar(@NotNull ToolBar toolBar) {
		action("Refresh", this::refresh).addTo(toolBar);
		action("Pull Requests", () -> {
			if (page != null) {
				page.showScopePopup();
			}
		}).addTo(toolBar);
		action("Output", run::showOutput).addTo(toolBar);
		hosting.fillToolBar(toolBar);
	}

	/** The panels below the history: the changes of the selected commit, the command output. */
	private void createBottomPanels(@NotNull SashForm parent) {
		changesView = new ChangesView(parent, context.getExecutor());
		hosting.join(changesView);
	}

	/** The history panel's actions: click, default action, context menu. */
	private void joinHistoryPanel(@NotNull HistoryPanel panel) {
		// A new list for each page: refresh, Ask AI, merge and the hosting actions, where merge
		// and the hosting actions are the same objects on every page.
		final List<Action> contextActions = new ArrayList<>();
		contextActions.add(action("Refresh", this::refresh));
		contextActions.add(action("Ask AI...", this::askAi));
		contextActions.add(merge);
		contextActions.addAll(hosting.contextActions);
		panel.setPopupAndItems(hosting::fillPopup, contextActions);
		hosting.join(page);
		// The click only queues the handling through runLater; the selection is read when it runs.
		panel.setItemClickAction(() -> ErrorDialogs.runLater(this::historySelectionChanged, shell));
	}

	/** A row of the history was clicked or reached with the keyboard: the selection feeds the other panels. */
	private void historySelectionChanged() {
		if (page != null) {
			// Only the first selected row's ref that is not GitRef.NONE is shown; with none, the
			// changes view keeps what it shows.
			page.panel.getSelectedItems().refs().stream().map(RefBase::getRef).filter(ref -> !ref.equals(GitRef.NONE)).findFirst()
					.ifPresent(ref -> changesView.showCommit(page.model.getRepository().getPath(), ref.getName()));
		}
		// Called for its side effect, so the commit selection is updated before hosting reacts.
		selectedCommits();
		hosting.selectionChanged();
	}

	/** The commits of the selected history rows, kept as the repository's commit selection. */
	private List<CommitInfo> selectedCommits() {
		final List<CommitInfo> commits = new ArrayList<>();
		if (page != null) {
			for (CommitId id : page.getSelectedCommits()) {
				// A commit that cannot be read shows an error and is left out; the others still go
				// into the selection.
				try {
					commits.add(CommitInfo.read(page.model.getRepository(), id));
				}
				catch (GitHubException e) {
					ErrorDialogs.showError(e.getMessage());
				}
			}
			// Replaces the selection even with an empty list; without a page the selection is
			// untouched and the list stays empty.
			page.model.getRepository().getCommitSelection().setCommits(commits);
		}
		return commits;
	}

	/** Ask AI on the commits selected in the history; the answers in the background become notes. */
	private void askAi() {
		final List<CommitInfo> commits = selectedCommits();
		// An empty list ends here, whether from no page or no readable commit, which also ensures
		// page is set below.
		if (!commits.isEmpty()) {
			final ConfigMap root = context.getRoot();
			// The callback ignores the repository it gets and refreshes whichever page is current.
			AskAiCommitPage.open(page.model.getRepository(), commits, null, new AiConfiguration(root), new AskAiPromptHistory(root), new AiAnnotationService(context.getExecutor()),
					repository -> refresh(), new BackgroundTaskRunner(context.getExecutor(), ProgressMonitor.NONE), Action::run, new UiContext(root), ProgressMonitor.NONE);
		}
	}
}
