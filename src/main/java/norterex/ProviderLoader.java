package norterex;

/** Loads the hosting configuration (sites, accounts) before the first refresh. */
public interface ProviderLoader {
	void load();
}
