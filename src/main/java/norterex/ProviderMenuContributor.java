/*
 * Fills a menu by asking the refresh action's manager to add its FOR_MENU actions through a
 * ProviderMenuItem collector.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderMenuContributor implements MenuContributor {

	ProviderMenuContributor(ProviderRefreshAction action) {
		this.action = action;
	}
	final ProviderRefreshAction action;

	@Override
	public void fillMenu(@NotNull MenuFiller menu) {
		action.manager.addActions(
			null,
			ProviderLookup.FOR_MENU,
			new ProviderMenuItem(this, menu));
	}

	@Override
	public boolean hasMultipleIds() {
		// True only when the manager's scope is ManyIds.
		return action.manager.scope() == ProviderScope.ManyIds;
	}

}
