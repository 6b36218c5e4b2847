/*
 * Supplies the header area and its popup menu for a HistoryPanel, reading the panel's fields at
 * call time. Both methods return null until the panel has a repoState. The popup offers one filter
 * action per pull request scope, and each action is told which scope is selected now.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class HistoryHeaderProvider implements HeaderProvider {
	final HistoryPanel owner;

	HistoryHeaderProvider(HistoryPanel owner) {
		this.owner = owner;
	}

	@Override
	@Nullable
	public PopupBuilder createPopupProvider() {
		var repoState = owner.repoState;
		if (repoState == null) {
			return null;
		}

		// The builder reads the selected scope when the menu is built, not when this provider is
		// asked for the builder.
		return menu -> {
			var selectedAssignment = owner.filterSettings.getPullRequestScope();
			for (var scope : AssignmentScope.values()) {
				String label = switch (scope) {
					case NONE -> "Don't Show Pull Requests";
					case ALL -> "Show All Pull Requests";
					case MINE -> "Show 'My' Pull Requests (involving me)";
					case MINE_AND_UNASSIGNED -> "Show 'My' and Unassigned Pull Requests";
				};
				menu.add(new PullRequestFilterAction(this, label, scope, selectedAssignment));
			}
		};
	}

	@Override
	@Nullable
	public Pair getHeader() {
		var repoState = owner.repoState;
		if (repoState == null) {
			return null;
		}

		// A loaded header image, paired with headerText, wins over any error message.
		var headerImage = owner.headerImage;
		if (headerImage != null) {
			return new Pair(headerImage, owner.headerText);
		}

		var errorMessage = repoState.getErrorMessage();
		if (errorMessage != null) {
			return new Pair(com.syntevo.norterex.Images.getInfoImage(), errorMessage);
		}
		return null;
	}
}
