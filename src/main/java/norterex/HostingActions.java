/*
 * Wires a repository window to its hosting provider. It builds the provider state manager, the
 * context actions and the toolbar items, and keeps one shared ActionContext current. On a
 * selection change it reads the UI state on the UI thread. It then computes the commit node, push
 * state, refs and backend session on the executor and hands the resulting UpdateState back on the
 * UI thread. join connects each shown page, so page refreshes and settings changes reach this
 * class. The constructor already starts loading provider state asynchronously.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import com.syntevo.norterex.Actions;
import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The hosting parts of a repository window: its repository's provider state, toolbar, context actions, dispatch. */
final class HostingActions implements Application, RepositoryRefresher, TrackerCallbacks {
	private final RepositoryWindow window;
	final ActionContext actionContext = new ActionContext();
	final HostingProviders providers;
	final ProviderStateManager manager;
	private final TaskRunner tasks;
	private final MenuState menuState;
	final List<Action> contextActions = new ArrayList<>();
	ProviderRefreshAction refresh;

	HostingActions(@NotNull RepositoryWindow window) {
		this.window = window;
		providers = new HostingProviders(window.context);
		// The state callback applies a loaded provider state only to the current page, and only if
		// its repository path matches; a result for another repository is dropped.
		manager = new ProviderStateManager(this, id -> Log.openUrl(String.valueOf(window.context.getRoot().file.toUri())), providers, (repository, state) -> {
			final HistoryPage page = window.getPage();
			if (page != null && !page.control.isDisposed() && page.model.getRepository().getPath().equals(repository.getPath())) {
				page.setProviderState(state);
			}
		});
		tasks = new TaskRunner(getExecutor(), window.windowContext);
		menuState = new MenuState(window.run, window.windowContext);
		final CommitRefAction editRefs = new CommitRefAction(new RefEditor(window), actionContext);
		editRefs.setText("Edit Refs...");
		final Action fallback = new RunFallbackAction(actionContext);
		fallback.setText("Run Fallback Action");
		contextActions.addAll(List.of(new OpenInViewerAction(actionContext, providers, true), editRefs, action("Review Commit", this::review),
				action("Fetch Pull Requests", this::fetchPullRequests), new ShowErrorAction(actionContext, "Show Hosting Provider Error", manager), fallback));
		actionContext.actionRegistry.put(Actions.FIRST_CHOICE, new OpenInViewerAction(actionContext, providers, false));
		// SECOND_CHOICE is the first context action, the open-in-viewer action built with true.
		// FIRST_CHOICE gets its own instance built with false.
		actionContext.actionRegistry.put(Actions.SECOND_CHOICE, contextActions.getFirst());
		actionContext.actionRegistry.put(Actions.ALTERNATIVE_FALLBACK, editRefs);
		actionContext.actionRegistry.put(Actions.ALTERNATIVE_LAST_RESORT, editRefs);
		// Display-wide filters record on each mouse or key press whether Shift is held, in the
		// shared action mode. They are removed when the window's shell is disposed.
		final Listener modifiers = e -> actionContext.mode.alternative = (e.stateMask & SWT.SHIFT) != 0;
		window.shell.getDisplay().addFilter(SWT.MouseDown, modifiers);
		window.shell.getDisplay().addFilter(SWT.KeyDown, modifiers);
		window.shell.addListener(SWT.Dispose, e -> {
			e.display.removeFilter(SWT.MouseDown, modifiers);
			e.display.removeFilter(SWT.KeyDown, modifiers);
		});
		manager.loadAsync();
	}

	void fillToolBar(@NotNull ToolBar toolBar) {
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false)); // the items widen when their images come
		refresh = new ProviderRefreshAction(manager, toolBar, () -> window.getRepository() != null ? window.getRepository().getRepoRoot() : null);
		refresh.addTo(toolBar);
		// DEFAULT_FALLBACK is registered only here, so it is absent until fillToolBar has run.
		actionContext.actionRegistry.put(Actions.DEFAULT_FALLBACK, refresh);
		final OpenInPanel openIn = new OpenInPanel(window.context, actionContext, providers, target -> {
			manager.refresh(true, null);
			selectionChanged();
		});
		openIn.setText("Open");
		// The open button follows the update state: this listener reruns on each action-context
		// change and once now for the initial state.
		final Runnable enable = () -> openIn.setEnabled(UpdateState.isApplicable(actionContext.getUpdateState()));
		actionContext.addChangeListener(enable);
		enable.run();
		openIn.addTo(toolBar);
	}

	/** A repository is shown: its provider state, the double-click dispatch. */
	void join(@NotNull HistoryPage page) {
		// A changed setting, such as the pull-request scope, makes the manager reload the provider
		// state.
		page.navigator.addListener(key -> manager.refresh(true, null));
		page.panel.setActions(new RunFirstAvailableAction(actionContext));
		// The page calls this after every refresh, so the action state is recomputed against the
		// newly shown refs.
		page.selectionReset = this::selectionChanged;
		manager.show(page.model.getRepository());
		selectionChanged();
	}

	/** The actions on a file of the commit in the changes view. */
	void join(@NotNull ChangesView changes) {
		final Menu menu = new Menu(changes.files);
		changes.files.setMenu(menu);
		final List<Action> actions = List.of(new OpenInBranchAction(actionContext, providers), new OpenInPushedAction(actionContext, providers));
		// The menu is rebuilt on every show: the old items are disposed and both file actions are
		// added again.
		menu.addListener(SWT.Show, e -> {
			for (MenuItem item : menu.getItems()) {
				item.dispose();
			}
			actions.forEach(MenuCollector.of(menu)::add);
		});
		changes.files.addListener(SWT.Selection, e -> selectionChanged());
	}

	/** The history popup: reject the selected pull requests; the project's link. */
	void fillPopup(@NotNull MenuFiller menu) {
		final Repository repository = window.getRepository();
		final Backend backend = repository != null ? providers.getBackend(repository) : null;
		// Without a repository, or without a backend for it, the popup gets no hosting items.
		if (backend == null) {
			return;
		}
		// Adds one reject item per selected pull request, each with its own manager bound to that
		// entry.
		for (PullRequestEntry entry : window.getPage().panel.getSelectionState().pullRequests()) {
			menu.add(new RejectPullRequestAction(new PullRequestManager(backend, entry.getPullRequest()), RepoKey.of(repository), tasks, this, this,
					PullRequestOperationFactory.REJECT, PullRequestCommand.reject(providers.getSiteInfo(repository)), () -> Log.write("Rejecting " + entry)));
		}
		final RepoLink link = RepoRef.toLink(backend.getConnection().getRepoRef());
		menu.add(new ShowRefMessageTask("Show Project Link", link));
		menu.add(new LogRefTask("Log Project Link", link));
	}

	/** The selection changed: the actions' state is computed in the background, then handed to them. */
	void selectionChanged() {
		final HistoryPage page = window.getPage();
		if (page == null) {
			return;
		}
		// Selection, commits, state and change set are read here on the UI thread; the background
		// task works from these captured values.
		final SelectionState selection = page.panel.getSelectionState();
		final List<CommitId> commits = page.getSelectedCommits();
		final RepoState state = page.getState();
		final ChangeSet changes = window.changesView.getChangeSet();
		getExecutor().execute(() -> {
			final Repository repository = page.model.getRepository();
			// Only the first selected commit counts. With none, the node is null, the push state
			// stays unknown and the refs list is empty.
			final CommitId commit = commits.isEmpty() ? null : commits.getFirst();
			final Holder<CommitNode> node = new Holder<>();
			PushState push = PushState.unknown;
			try {
				node.set(commit != null ? (CommitNode) page.loader.cache.runOnNet(ctx -> ctx.findNode(commit, false)) : null);
				push = node.get() != null ? (PushState) page.loader.cache.runOnNet(ctx -> ctx.getPushState(node.get())) : push;
			}
			catch (GitHubException e) {
				LoggerFactory.getLogger("norterex.provider").debug("No commit graph", e);
			}
			final GitRef head = repository.getBaseRef();
			final var upstream = head != null ? Repository.getRelatedRefs(head, repository) : List.of();
			// Collects the refs pointing at the selected commit and marks each one found in the
			// base ref's related refs.
			final List<RefEntry> refs = state == null || state.getGraph() == null || commit == null ? List.of() : state.getGraph().getRefs().stream()
					.filter(r -> commit.equals(state.getCommit(r.getRef()))).map(r -> new RefEntry(r.getRef(), true, upstream.contains(r.getRef()))).toList();
			final ChangeNode branch = selection.branches().isEmpty() ? null : selection.branches().getFirst();
			final PullRequestEntry pullRequest = selection.pullRequests().isEmpty() ? null : selection.pullRequests().getFirst();
			final Backend backend = providers.getBackend(repository);
			final Throwable error = manager.getError();
			// The item prefers the changes view's location. Without one, it is the selected commit
			// with an empty path.
			final CommitItem item = changes != null ? new CommitItem(changes.getLocation()) : commit != null ? new CommitItem(new Location(repository.path(), "", commit.getHash())) : null;
			final ActionCommit actionCommit = commit == null ? null : new ActionCommit(new ActionCommit.Status(repository.getState() != RepositoryState.NORMAL),
					new ActionCommit.Target(RefAccess.FULL), new RefPatternList(commit.getHash(), List.of("refs/heads/", "refs/tags/")));
			// A selected local branch becomes a node with its ref and base ref. A remote one is
			// passed only as the second argument.
			final UpdateState update = new UpdateState(ViewKind.refs, repository, new GraphSelection(item, actionCommit),
					new Refs(commit != null ? new CommitRun(push, commit, refs) : null, branch == null ? null : branch.isLocal()
							? new RefTreeNode(branch.getRef(), branch.getBaseRef()) : new RefTreeNode(null, branch.getRef()), pullRequest, node.get()),
					window.changesView, backend != null ? new BackendSession(backend.getConnection().getRepoRef(), repository, error != null ? error.getMessage() : null) : null,
					new Review(pullRequest, pullRequest != null ? pullRequest.getSourceRef() : null), () -> Set.copyOf(refs.stream().map(RefEntry::getRef).toList()));
			// The update is applied on the UI thread and is skipped if the window's shell has been
			// disposed meanwhile.
			ErrorDialogs.runLater(() -> actionContext.update(update, menuState, repository), window.shell);
		});
	}

	private void review() {
		final HistoryPage page = window.getPage();
		// The commits are taken on the UI thread before the review runs in the background.
		final List<CommitId> commits = page != null ? page.getSelectedCommits() : List.of();
		getExecutor().execute(() -> {
			try {
				new ReviewNoteOperation(new ItemKey(page.model.getRepository().getPath()), window.windowContext)
						.execute(PlatformFactory.DEFAULT, new ReviewInput(commits), ReviewOptions.DEFAULT, Log::write, this);
			}
			catch (GitHubException e) {
				// showError blocks this executor thread until the user closes the dialog.
				ErrorDialogs.showError(ErrorMessages.describe(e));
			}
		});
	}

	private void fetchPullRequests() {
		final Repository repository = window.getRepository();
		final String refs = providers.getSiteInfo(repository) == Kinds.GITHUB ? "refs/pull/*/head" : "refs/merge-requests/*/head";
		getExecutor().execute(() -> {
			try {
				final List<RemoteProvider> remotes = repository.getConfig().getRemotes().stream().map(r -> new RemoteProvider(r.getName(), refs)).toList();
				new PullRequestFetchTask(RepoKey.of(repository), remotes, this, window.windowContext)
						.fetchAll(ClientFactory.DEFAULT, new TaskInput(), new TaskOutput(), CancelState.NONE, RequestSettings.DEFAULT);
			}
			catch (GitHubException | RuntimeApiException e) {
				ErrorDialogs.showError(e.getMessage());
			}
		});
	}

	private static Action action(@NotNull String text, @NotNull Runnable run) {
		return new Action(text) {
			@Override
			protected void execute() {
				run.run();
			}
		};
	}

	@Override
	public void refreshNow(@NotNull Set<?> repositories) {
		// Reloads both the provider state and the shown page on the UI thread, whichever thread
		// asked.
		ErrorDialogs.runLater(() -> {
			manager.refresh(true, null);
			if (window.getPage() != null) {
				window.getPage().refresh();
			}
		}, window.shell);
	}

	@Override
	public boolean isRefreshRequested() {
		// Refresh requests are never queued: setRefreshRequested(true) refreshes at once, so no
		// request is ever pending.
		return false;
	}

	@Override
	public void setRefreshRequested(boolean refreshRequested) {
		if (refreshRequested) {
			refreshNow(Set.of());
		}
	}

	@Override
	public @NotNull AppContext getAppContext() {
		return window.context;
	}

	@Override
	public @NotNull Executor getExecutor() {
		return window.context.getExecutor();
	}

	@Override
	public @NotNull Preferences getProviderSettings() {
		return window.context.getPreferences();
	}

	@Override
	public @NotNull ShellProvider getShellProvider() {
		return () -> window.shell;
	}

	private record Refs(@Nullable CommitRun getCommitRun, @Nullable RefTreeNode getSelectedNode, @Nullable PullRequestEntry getSelectedPullRequest,
			@Nullable CommitNode getCommit) implements RefsPanel {
		/**
		 * Ignores the single flag and returns the one node found for the first selected commit
		 * either way.
		 */
		@Override
		public @Nullable CommitNode getSelectedCommit(boolean single) {
			return getCommit;
		}
	}

	private record Review(@Nullable PullRequestEntry getPullRequest, @Nullable ChangeStat getChange) implements UpdateState.ReviewSelection {
		@Override
		public boolean isActive() {
			// The review selection is active exactly when a pull request is selected.
			return getPullRequest != null;
		}
	}
}
