package norterex;

/** Icons of the program itself. */
public final class DefaultIcons {
	public static final ProviderIcon STASH = new ProviderIcon("stash");

	private DefaultIcons() {
	}
}
