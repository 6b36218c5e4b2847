package norterex;

import org.jetbrains.annotations.NotNull;

class ProviderMenuContributor implements MenuContributor {

	ProviderMenuContributor(ProviderRefreshAction action) {
		this.action = action;
	}
	final ProviderRefreshAction action;

	@Override
	public void fillMenu(@NotNull MenuFiller menu) {
		action.manager.collectActions(
			null,
			ProviderLookup.FOR_MENU,
			new ProviderMenuItem(this, menu));
	}

	@Override
	public boolean hasMultipleIds() {
		return action.manager.getMenuIdState() == IdState.ManyIds;
	}

}
