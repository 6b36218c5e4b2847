package norterex;

class ProviderMenuItem extends ActionCollector {

	ProviderMenuItem(ProviderMenuContributor contributor, MenuFiller menu) {
		this.menu = menu;
	}
	final MenuFiller menu;

	@Override
	public void run() {
		menu.addSeparator();
	}

	@Override
	public void run(BaseAction action) {
		menu.add(action);
	}
}
