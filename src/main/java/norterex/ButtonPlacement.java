/*
 * Where a button goes in the button bar; only one value.
 */
package norterex;

public enum ButtonPlacement {
	OTHER
}
