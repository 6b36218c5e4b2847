/*
 * Builds a menu from the panel's providers by letting the model add actions through an
 * OpenInMenuAdapter that writes into the child collector. It also reports whether the model's
 * current scope offers several choices.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class OpenInMenu implements MenuContent
{
	final ProviderMenuModel model;
	final OpenInPanel panel;

	OpenInMenu(final OpenInPanel panel, final ProviderMenuModel model)
	{
		this.panel = panel;
		this.model = model;
	}

	@Override
	public void fillMenu(final @NotNull MenuCollector childCollector)
	{
		this.model.addActions(null, this.panel.provider.getProviders(), new OpenInMenuAdapter(this, childCollector));
	}

	@Override
	public boolean hasChoices()
	{
		// Only the two "many" scopes count as choices; any other value, including null, yields
		// false.
		final ProviderScope status = this.model.scope();

		return status == ProviderScope.ManyIds || status == ProviderScope.ManySites;
	}
}
