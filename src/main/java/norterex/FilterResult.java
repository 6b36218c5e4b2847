/*
 * Turns a boolean into INCLUDE when true and EXCLUDE when false.
 */
package norterex;

public enum FilterResult {
	INCLUDE, EXCLUDE;

	public static FilterResult of(boolean include) {
		return include ? INCLUDE : EXCLUDE;
	}
}
