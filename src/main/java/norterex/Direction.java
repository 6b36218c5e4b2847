/*
 * Names the two directions, incoming and outgoing, with no behavior attached.
 */
package norterex;

public enum Direction {
    incoming,
    outgoing
}
