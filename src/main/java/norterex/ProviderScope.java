package norterex;

/** How many hosting providers apply: one (None), several providers, or one provider on several sites. */
public enum ProviderScope {
	None, ManyIds, ManySites
}
