/*
 * Kind of a diff block: unchanged, added, removed or modified lines.
 */
package norterex;

public enum BlockType {
	unchanged, added, removed, modified
}
