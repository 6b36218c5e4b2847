/*
 * Passes each collected action and separator straight to the wrapped menu filler; the contributor
 * argument is not stored.
 */
package norterex;

class ProviderMenuItem extends ActionCollector {

	ProviderMenuItem(ProviderMenuContributor contributor, MenuFiller menu) {
		this.menu = menu;
	}
	final MenuFiller menu;

	@Override
	public void emitSeparator() {
		menu.addSeparator();
	}

	@Override
	public void emit(Action action) {
		menu.add(action);
	}
}
