/*
 * Compares dotted version strings part by part, up to the length of the minimum.
 */
package norterex;

public final class GitVersions {
	/** Compares dotted version numbers, e.g. "2.39.5" is at least "2.8". */
	public static boolean isAtLeast(String version, String minimum) {
		final String[] have = version.split("\\."), need = minimum.split("\\.");
		for (int i = 0; i < need.length; i++) {
			// A missing or non-numeric part counts as 0. The first part that differs decides, and
			// equal parts all the way through give true.
			final int part = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : 0;
			if (part != Integer.parseInt(need[i])) {
				return part > Integer.parseInt(need[i]);
			}
		}
		return true;
	}
}
