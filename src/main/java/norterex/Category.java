/*
 * Category of an item; only pull requests are defined.
 */
package norterex;

public enum Category {
	PULL_REQUEST
}
