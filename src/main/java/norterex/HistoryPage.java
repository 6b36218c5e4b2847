package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The history of one repository in a window: the header, the history panel, and their refresh in the background. */
final class HistoryPage {
	final RepositoryModel model;
	final HistoryPanel panel;
	final Composite control;
	/** Tells of changed settings, e.g. the pull-request scope ("settings.preferences"). */
	final Navigator navigator = new Navigator();
	private final AppContext context;
	final RepoStateLoader loader;
	private final CLabel header;
	private final HeaderProvider headerProvider;
	private final ProgressRegistry progress = new ProgressRegistry();
	private final BiConsumer<Repository, ChangeType> changeListener;
	private @Nullable RepoState state;
	private ProviderState providerState;
	/** Runs after a refresh has shown the state and re-applied the selection. */
	@NotNull Runnable selectionReset = () -> {};

	HistoryPage(@NotNull Composite parent, @NotNull AppContext context, @NotNull Repository repository, @NotNull HistoryMode mode) {
		this.context = context;
		this.model = new RepositoryModel(repository, context.getConfigTree());
		this.loader = new RepoStateLoader(model);
		// Empty until the hosting provider's pull requests are set.
		this.providerState = ProviderState.empty(repository.getPath());
		control = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		control.setLayout(layout);
		header = new CLabel(control, SWT.NONE);
		header.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		header.addListener(SWT.MouseDown, e -> showScopePopup());

		final Font font = control.getDisplay().getSystemFont();
		final FontData bold = font.getFontData()[0];
		bold.setStyle(SWT.BOLD);
		// Row height is twice the bold font's height plus 8, so a 9-point font gives 26. The bold
		// font made here is disposed together with the control.
		final TextMetrics metrics = new TextMetrics(font, new Font(control.getDisplay(), bold), bold.getHeight() * 2 + 8);
		// Any settings change reloads the repository state.
		navigator.addListener(key -> refresh());
		panel = new HistoryPanel(model, new ViewContext(mode),
				key -> control.getDisplay().getSystemColor(key.endsWith("DimmedForeground") ? SWT.COLOR_DARK_GRAY : SWT.COLOR_WHITE),
				metrics, new FilterSettings(context.getPreferences()), navigator, progress,
				ref -> state != null ? state.getTagInfo(ref) : null, this::updateHeader, control);
		panel.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		headerProvider = panel.createHeaderProvider();

		// Events may come from any thread. runLater moves the check to the UI thread and drops it
		// once the page is disposed. Only this repository's path triggers a refresh.
		changeListener = (changed, type) -> ErrorDialogs.runLater(() -> {
			if (changed.getPath().equals(repository.getPath())) {
				refresh();
			}
		}, control);
		RepositoryChangeEvents.addListener(changeListener);
		// Unregisters the listener so a disposed page no longer refreshes, and frees the bold font
		// this page created.
		control.addDisposeListener(e -> {
			RepositoryChangeEvents.removeListener(changeListener);
			metrics.boldFont().dispose();
		});
	}

	/** Loads the repository's state in the background and shows it. */
	void refresh() {
		// The provider state this load starts with, used later to tell whether a newer one came in
		// meanwhile.
		final ProviderState shown = providerState;
		// Loading runs on the executor, off the UI thread. Results are applied through runLater,
		// which drops them once the control is disposed.
		context.getExecutor().execute(() -> {
			try {
				final RepoState loaded = loader.load(progress);
				ErrorDialogs.runLater(() -> {
					state = loaded.withProviderState(shown);
					panel.setRepoState(state, true);
					updateHeader();
					selectionReset.run();
					if (providerState != shown) { // it came while the refs were read, maybe naming refs fetched after
						// That state may in turn find refs missing from this load and reload
						// again.
						setProviderState(providerState);
					}
				}, control);
			}
			catch (GitHubException e) {
				// The shown state stays as it was; only the error is shown.
				ErrorDialogs.runLater(() -> ErrorDialogs.showError(e.getMessage()), control);
			}
			finally {
				// Clears the progress after any outcome, including unexpected exceptions.
				progress.fire("", false);
			}
		});
	}

	/** The pull-request scope popup of the header. */
	void showScopePopup() {
		final PopupBuilder builder = headerProvider.createPopupProvider();
		if (builder != null) {
			final Menu menu = new Menu(control.getShell(), SWT.POP_UP);
			builder.build(MenuCollector.of(menu));
			menu.addListener(SWT.Hide, e -> menu.getDisplay().asyncExec(menu::dispose)); // after the chosen item's selection
			menu.setVisible(true);
		}
	}

	private void updateHeader() {
		if (header.isDisposed()) {
			return;
		}
		// A null header clears both the image and the text.
		final Pair h = headerProvider.getHeader();
		header.setImage(h != null ? (Image) h.first : null);
		header.setText(h != null ? (String) h.second : "");
		// Lays the page out again, since the header's size may have changed.
		control.layout();
	}

	/** The refs and pull requests shown, null before the first load. */
	@Nullable
	RepoState getState() {
		return state;
	}

	/** The commits the selected branches and tags point at. */
	@NotNull
	List<CommitId> getSelectedCommits() {
		final List<CommitId> commits = new ArrayList<>();
		for (RefBase ref : panel.getSelectedItems().refs()) {
			// Before the first load, or for a ref with no commit, nothing is added.
			final CommitId commit = state != null ? state.getCommit(ref.getRef()) : null;
			if (commit != null) {
				commits.add(commit);
			}
		}
		return commits;
	}

	/** Shows the hosting provider's pull requests (in the UI thread). */
	void setProviderState(@NotNull ProviderState providerState) {
		// Stored first, so a reload started here, or one already running, applies this state when
		// it finishes.
		this.providerState = providerState;
		// A pull request whose source ref is not in the loaded graph triggers a reload instead of
		// being shown at once.
		if (state != null && state.getGraph() != null
				&& providerState.getItems().stream().anyMatch(pr -> pr.getSourceRef() != null && !state.getGraph().getRefs().contains(pr.getSourceRef()))) {
			refresh(); // it names refs fetched after the refs were read: read them again, then show it
		}
		else if (state != null) {
			state = state.withProviderState(providerState);
			panel.setRepoState(state, true);
			updateHeader();
			selectionReset.run();
		}
	}
}
