/*
 * Holds ahead and behind commit counts; getCount(true) gives ahead and getCount(false) gives
 * behind.
 */
package norterex;

public record Divergence(int ahead, int behind) {
	public int getCount(boolean local) {
		return local ? ahead : behind;
	}
}
