/*
 * Forwards each separator and action emitted to it straight into the wrapped MenuCollector,
 * keeping their order.
 */
package norterex;

class OpenInMenuAdapter extends ActionCollector
{
	final MenuCollector menu;

	OpenInMenuAdapter(final OpenInMenu openInMenu, final MenuCollector menu)
	{
		this.menu = menu;
	}

	@Override
	public void emitSeparator()
	{
		this.menu.addSeparator();
	}

	@Override
	public void emit(final Action item)
	{
		this.menu.add(item);
	}
}
