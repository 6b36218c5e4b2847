/*
 * Open modes; DEFAULT is the only constant declared here.
 */
package norterex;

public enum OpenMode {
	DEFAULT
}
