/*
 * Review states a commit can carry: still pending, or changes requested.
 */
package norterex;

public enum ReviewFlag {
	pending, changes_requested
}
