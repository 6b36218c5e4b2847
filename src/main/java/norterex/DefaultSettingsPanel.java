package norterex;

/** The images of a provider without art of its own. */
public final class DefaultSettingsPanel extends ProviderIcon {
	public static final DefaultSettingsPanel INSTANCE = new DefaultSettingsPanel();

	private DefaultSettingsPanel() {
		super("provider");
	}
}
