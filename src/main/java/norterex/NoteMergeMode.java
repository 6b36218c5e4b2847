/*
 * Note merge modes; REPLACE is the only constant declared here.
 */
package norterex;

public enum NoteMergeMode {
	REPLACE
}
