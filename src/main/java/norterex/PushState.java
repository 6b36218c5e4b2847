/*
 * Three plain push states: pushed, pushable or unknown.
 */
package norterex;

public enum PushState {
	pushed, pushable, unknown
}
