/*
 * Radio menu item for choosing a hosting provider; running it passes its entry and force flag to
 * the owner's select.
 */
package norterex;

public class ProviderStatusAction extends BaseAction {

	private final HostingProviderItem owner;
	private final ProviderEntry provider;
	private final boolean force;

	/**
	 * Factory items are checked, carry no provider entry and pass force false, so running one
	 * calls select(null, false).
	 */
	public static ProviderStatusAction forMultipleProviders(HostingProviderItem owner) {
		return new ProviderStatusAction(owner, "Multiple Providers", true);
	}

	public static ProviderStatusAction forNoProviders(HostingProviderItem owner) {
		return new ProviderStatusAction(owner, "No Providers", true);
	}

	private ProviderStatusAction(HostingProviderItem owner, String name, boolean checked) {
		super(name);

		setRadio(true);
		setCheckable(true);
		setChecked(checked);

		this.owner = owner;
		this.provider = null;
		this.force = false;
	}

	public ProviderStatusAction(HostingProviderItem owner, boolean checked, boolean hasAdditionalProvider, ProviderEntry provider, boolean force) {
		super(provider.getCandidate().getProvider().getDisplayName());

		setRadio(true);
		setCheckable(true);
		setChecked(checked);

		this.force = force;

		// A checked entry with another provider also present gets a label such as "Name
		// (conflict)".
		if (checked && hasAdditionalProvider) {
			setText(provider.getCandidate().getProvider().getDisplayName() + " (conflict)");
		}

		this.owner = owner;
		this.provider = provider;
	}

	@Override
	protected void execute() {
		owner.select(provider, force);
	}

}
