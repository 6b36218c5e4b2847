/*
 * The four modes a merge may be run in.
 */
package norterex;

public enum MergeMode {
	FF, NO_FF, FF_ONLY, SQUASH
}
