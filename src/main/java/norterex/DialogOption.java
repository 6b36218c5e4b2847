/*
 * An enum with a single constant, grouped under dialog options.
 */
package norterex;

public enum DialogOption {
	dialogFutherInformation
}
