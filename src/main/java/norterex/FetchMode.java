/*
 * An enumeration whose single constant is PULL_REQUESTS.
 */
package norterex;

public enum FetchMode {
	PULL_REQUESTS
}
