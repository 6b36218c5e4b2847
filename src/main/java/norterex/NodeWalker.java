/*
 * Declares one accessor, getStrategy, returning the walker's Strategy.
 */
package norterex;

public interface NodeWalker {
	Strategy getStrategy();
}
