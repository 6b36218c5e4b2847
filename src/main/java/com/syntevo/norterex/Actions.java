package com.syntevo.norterex;

/** Ids under which a window registers the actions that double-click and Enter dispatch to. */
public final class Actions {
	public static final String FIRST_CHOICE = "firstChoice";
	public static final String SECOND_CHOICE = "secondChoice";
	public static final String DEFAULT_FALLBACK = "defaultFallback";
	public static final String ALTERNATIVE_FALLBACK = "alternativeFallback";
	public static final String ALTERNATIVE_LAST_RESORT = "alternativeLastResort";

	private Actions() {
	}
}
