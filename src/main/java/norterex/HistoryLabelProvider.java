/*
 * Supplies history entry labels by asking the owning panel's graph view, passing tooltip and issue
 * table to the base provider.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HistoryLabelProvider extends LabelProviderBase {

	final HistoryPanel owner;

	HistoryLabelProvider(HistoryPanel owner, String tooltip, IssueTable issueTable) {
		super(tooltip, issueTable);
		this.owner = owner;
	}

	@Override
	@NotNull
	protected String label(@NotNull HistoryEntry item) {
		return owner.graphView.getLabel(item);
	}
}
