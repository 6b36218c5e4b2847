/*
 * Priorities; DEFAULT is the only constant declared here.
 */
package norterex;

public enum Priority {
	DEFAULT
}
