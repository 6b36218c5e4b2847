/*
 * Builds and keeps the history list of a repository: one entry per branch or tag ref, followed by
 * an entry for the pull request paired with it and entries for the pull requests on that ref.
 * applyRepoState rebuilds the whole list from a RepoState, orders it by the state's ref order and
 * chooses what stays selected. The other public methods pass actions, popups and repaint requests
 * to HistoryView, or read its selection back as SelectionState, SelectedItems or a selection by
 * ref. repoState, headerImage and headerText are shared with HistoryHeaderProvider, and
 * imageLoader sets headerImage and asks for a repaint when an image arrives.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HistoryPanel {
	@NotNull
	final FilterSettings filterSettings;
	@NotNull
	final Navigator navigator;
	final GraphView graphView;

	private final RepositoryModel repository;
	private final HistoryView historyView;
	@NotNull
	private final LabelSource labelSource;

	final ImageLoader imageLoader;

	/**
	 * Null until the first repo state with a graph is applied, and the header provider returns no
	 * header or popup while it is null.
	 */
	ProviderState repoState;
	Image headerImage;
	String headerText = "";

	/**
	 * Empty means no graph was applied last, and applyRepoState uses this to decide whether to
	 * reset the view.
	 */
	private String emptyMessage = "";


	public HistoryPanel(
			@NotNull RepositoryModel repository,
			@NotNull ViewContext context,
			@NotNull ColorPalette colors,
			@NotNull TextMetrics textMetrics,
			@NotNull FilterSettings filterSettings,
			@NotNull Navigator navigator,
			@NotNull ProgressRegistry progressRegistry,
			@NotNull LabelSource labelSourceProvider,
			@NotNull Runnable controlRepainter,
			@NotNull Composite parentComposite) {
		this.repository = repository;
		this.filterSettings = filterSettings;
		this.navigator = navigator;
		this.labelSource = labelSourceProvider;

		var commitForeground = colors.getColor("graph.aheadBehindForeground");
		var commitDimmed = colors.getColor("graph.aheadBehindDimmedForeground");

		graphView = new GraphView(
				context,
				commitForeground,
				commitDimmed,
				parentComposite,
				textMetrics);

		historyView = new HistoryView(graphView, parentComposite);
		historyView.initialize();
		// The supplier is read each time, so the view shows whatever message applyRepoState set
		// last without being told again.
		historyView.setEmptyTextSupplier(() -> emptyMessage);

		var provider = new HistoryLabelProvider(this, "My History", historyView.getIssueTable());
		provider.install();

		imageLoader = new ImageLoader(
				historyView.getControl(),
				image -> {
					headerImage = image;
					controlRepainter.run();
				});
		var progressListener = new RefreshProgressListener(this, parentComposite);
		progressRegistry.addListener(progressListener);
	}


	public Control getControl() {
		return historyView.getControl();
	}

	public void reload() {
		historyView.refresh();
	}

	public void setActions(@NotNull Action action) {
		historyView.setAction(action);
	}

	public void setPopupAndItems(@NotNull PopupBuilder items, @NotNull Collection<Action> popupItems) {
		historyView.setPopupBuilder(items);
		historyView.setPopupActions(popupItems);
	}


	public void setItemClickAction(Runnable action) {
		historyView.setOpenAction(action);

		var graphTable = historyView.getIssueTable().getTable();
		graphTable.addListener(SWT.MouseDown,
		                event -> {
			                // Only the first press of the primary button with no modifier keys
			                // counts, so Shift or Ctrl presses and the second press of a double
			                // click are ignored here.
			                if (event.button == 1
					                && event.stateMask == 0) {
				                if (event.count == 1) {
					// only a click on an item runs the action
					                var item = graphTable.getItem(new Point(event.x, event.y));
					                if (item == null) {
						                return;
					                }
					                action.run();
				                }
			                }
		                });

	}


	@NotNull
	public SelectionState getSelectionState() {

		var activeRefs = new ArrayList<ChangeNode>();
		var pullRequests = new ArrayList<PullRequestRef>();
		var remotePullRequests = new ArrayList<PullRequestEntry>();
		DefaultRef defaultRef = null;

		var hasPairs = false;

		// Sorts the selected entries into lists by kind, and a pair adds its pull request ref and
		// sets hasPairs.
		var selectedEntries = historyView.getSelectedEntries();
		for (var entry : selectedEntries) {
			if (entry.pair != null) {
				pullRequests.add(entry.pair.pullRequest);
				hasPairs = true;
			} else {
				var entryItem = entry.item;
				if (entryItem instanceof ChangeNode) {
					activeRefs.add((ChangeNode) entryItem);
				} else if (entryItem instanceof PullRequestRef) {
					pullRequests.add((PullRequestRef) entryItem);
				} else if (entryItem instanceof DefaultRef) {
					// If more than one default ref is selected, the last one in the selection
					// wins.
					defaultRef = (DefaultRef) entryItem;
				} else if (entry.commit != null) {
					remotePullRequests.add(entry.commit);
				} else {
					// An entry with no pair, no known ref kind and no commit is treated as an
					// error.
					throw new AppException();
				}
			}
		}

		var isWorkspaceSelected = historyView.isWorkspaceSelected();

		return new SelectionState(
				defaultRef,
				activeRefs,
				pullRequests,
				Collections.emptyList(),
				remotePullRequests,
				Collections.emptyList(),
				hasPairs,
				isWorkspaceSelected,
				false);
	}


	public SelectedItems getSelectedItems() {
		var items = historyView.getSelectedEntries();
		var states = CollectionUtil.map(
				items, true,
				item -> {
					// Each entry maps to its branch ref, or for a pair to the pair's pull request
					// ref.
					var eqItem = BranchResolver.map(
							item.pair,
							pair -> pair.pullRequest);
					return SourceResolver.firstNonNull(item.item, eqItem);
				});
		return SelectedItems.of(states);

	}

	public boolean selectBranch(@NotNull GitRef ref, @NotNull Runnable selectionAction) {
		// Uses the same mapping as getSelectedItems, and the null check keeps entries that have no
		// such ref from matching.
		var nodeByTag = historyView.getEntries().stream()
				.filter(item -> {
					var eqItem = BranchResolver.map(
							item.pair,
							pair -> pair.pullRequest);
					var specialItem = SourceResolver.firstNonNull(item.item, eqItem);
					return specialItem != null && specialItem.getRef().equals(ref);
				})
				.findAny();


		if (nodeByTag.isEmpty()) {
			return false;
		}

		// The caller's action runs before the table selection changes, and nothing runs when no
		// entry matches.
		selectionAction.run();
		historyView.getIssueTable().select(nodeByTag.get());
		historyView.repaint();
		return true;

	}


	public void repaint() {
		historyView.repaint();
	}


	public HeaderProvider createHeaderProvider() {
		return new HistoryHeaderProvider(this);
	}


	/**
	 * States that are not master content are dropped without any change to the view.
	 */
	void setRepoState(@NotNull RepoState state, boolean masterContent) {
		if (!masterContent) {
			return;
		}
		applyRepoState(state);
	}


	private void applyRepoState(@NotNull RepoState state) {
		var graph = state.getGraph();
		// Without a graph the list is cleared and the empty message blanked, so the next state
		// with a graph resets the view first.
		if (graph == null) {
			historyView.clear();
			emptyMessage = "";
			return;
		}

		if (emptyMessage.isEmpty()) {
			historyView.reset();
		}
		// From here on an empty list shows this message, since a graph exists but may yield no
		// entries.
		emptyMessage = "This repository has\nno local branches yet.";

		var oldItems = historyView.getEntries();
		var oldSelection = historyView.getSelectedEntries();

		var allBranchesAndTags = state.getBranchesAndTags();
		// A mutable copy, because refs known only from pull requests are added to it below.
		var branches = new HashSet<SpecialRefBase>(allBranchesAndTags.getRefs());

		// Pair local branches that are ahead or behind with their pull request ref in the graph
		var remoteBranchMap = new HashMap<ChangeNode, BranchPair>();
		for (var branch : branches) {
			if (branch instanceof ChangeNode activeRef) {
				var localBranchName = activeRef.getLocalBranch();
				if (localBranchName == null) {
					continue;
				}

				var aheadCnt = activeRef.getAheadCount();
				var behindCnt = activeRef.getBehindCount();
				// A branch 0 ahead and 0 behind gets no pair. One that is 2 ahead and 0 behind
				// gets a pair only if its local branch name resolves to a pull request ref in the
				// graph.
				if (aheadCnt > 0 || behindCnt > 0) {
					var refInGraph = state.getGraph().findRef(localBranchName);
					if (refInGraph instanceof PullRequestRef specialRef) {
						var branchPair = new BranchPair(specialRef, activeRef);
						remoteBranchMap.put(activeRef, branchPair);
					}
				}
			}
		}

		// Set before the pull request loop, and the header provider reads it from here on.
		repoState = state.getProviderState();
		var formatter = state.getLabelFormatter();

		var pullRequests = repoState.getItems();
		var pullRequestsByCommit = GroupingMap.<SpecialRefBase, PullRequestEntry>create();
		var pullrequestsWithoutCommits = new HashSet<PullRequestEntry>();
		// Collects the repository of every pull request, including the ones skipped below, for the
		// warning column check at the end.
		var repositories = new HashSet<Object>();

		for (var pr : pullRequests) {
			repositories.add(pr.getRepository());

			// With auto-fetch on, pull requests without a branch get no entry at all.
			if (pr.getBranch() == null
					&& PullRequestFetcher.autoFetch) {
				continue;
			}

			var refRevision = pr.getSourceRef();
			if (refRevision == null) {
				// These have no ref to sit under, so they are listed after all refs.
				pullrequestsWithoutCommits.add(pr);
				continue;
			}

			// a ref only known from a pull request must be part of the graph
			if (!branches.contains(refRevision)) {
				Assertions.assertTrue(graph.getRefs().contains(refRevision));
				branches.add(refRevision);
			}

			pullRequestsByCommit.put(refRevision, pr);
		}

		var naturalOrder = state.getRefOrder();
		var sortedBranchList = CollectionUtil.sorted(
				branches,
				(SpecialRefBase xRef, SpecialRefBase yRef) -> naturalOrder.compare(
						xRef.getRef(),
						yRef.getRef(),
						true));
		var newItems = new ArrayList<HistoryEntry>();
		var newGraphNodesMap = new HashMap<SpecialRefBase, HistoryEntry>();
		// Each ref is followed directly by its pair entry, if any, and then its pull request
		// entries sorted by id, so these stay grouped under their ref.
		for (var branchRef : sortedBranchList) {
			var newNodeBranch = branchRef;
			// The marker stored in the entry is the change stat that the ref order gives for this
			// ref.
			var refIndex = naturalOrder.getChangeStat(newNodeBranch.getRef());
			var annotation = formatter.getRefAnnotation(newNodeBranch);

			var tagInfo = ChangeNode.getTagInfo(newNodeBranch, labelSource);
			var item = HistoryEntry.ofBranch(newNodeBranch, refIndex, annotation, tagInfo);

			newItems.add(item);
			newGraphNodesMap.put(newNodeBranch, item);
			var branchPair = remoteBranchMap.get(branchRef);
			var pullRequestSet = pullRequestsByCommit.get(branchRef);

			// create an extra entry for the pull request of the local branch
			newItems.addAll(createPairEntries(branchPair));

			// create extra entries for the pull requests on this ref
			newItems.addAll(createCommitEntries(pullRequestSet, formatter));
		}

		newItems.addAll(createCommitEntries(pullrequestsWithoutCommits, formatter));

		Set<HistoryEntry> newSelection;

		var activeRef = repository.getCurrentBranch();
		// The selection is every entry whose ref equals the current branch, and it is empty if no
		// ref matches.
		if (activeRef != null) {
			// always select the current branch
			newSelection = branches.stream()
					.filter(refItem -> refItem.getRef().equals(activeRef))
					.map(item -> newGraphNodesMap.get(item))
					.collect(Collectors.toSet());
		} else {
			var headCommit = graph.getHead();

			// With no current branch and no selection, the head's entry is selected, and notNull
			// fails if the head has no entry in the list.
			if (historyView.getSelectionCount() == 0 && headCommit != null) {
				newSelection = Collections.singleton(Assertions.notNull(newGraphNodesMap.get(headCommit)));
			} else {
				// Otherwise the old selection is carried over by matching sortKey, so a rebuilt
				// entry for the same ref, pull request ref or id stays selected.
				newSelection = SelectionRestorer.restore(
						oldItems,
						new HashSet<>(oldSelection),
						newItems,
						false,
						entry -> entry.sortKey);
			}
		}

		// The extra columns appear only when pull requests come from at least 2 different
		// repositories, and they are hidden for one repository or none.
		graphView.setShowWarningColumns(repositories.size() >= 2);
		historyView.setEntries(newItems, newSelection);
	}


	private static List<HistoryEntry> createPairEntries(@Nullable BranchPair branchPair) {
		if (branchPair == null) {
			return List.of();
		}
		return List.of(HistoryEntry.ofPair(branchPair));
	}


	private static List<HistoryEntry> createCommitEntries(
			Set<PullRequestEntry> pullRequests,
			LabelFormatter formatter) {
		// Sorting by id keeps the order of these entries independent of the set's iteration order.
		var orderedSet = CollectionUtil.sorted(
				pullRequests,
				(PullRequestEntry o1,
				 PullRequestEntry o2) -> Comparisons.compare(o1.getId(), o2.getId()));
		return orderedSet.stream()
				.map(pr -> {
					var remoteAnnotation = formatter.getPullRequestAnnotation(pr);
					return HistoryEntry.ofCommit(pr, remoteAnnotation);
				})
				.collect(Collectors.toList());
	}

}
