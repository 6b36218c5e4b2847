/*
 * The outcome of a check: success, failure, pending or other.
 */
package norterex;

public enum CheckStatus {
	success, failure, pending, other
}
