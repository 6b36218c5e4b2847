/*
 * The two sides of a comparison, with a check for each.
 */
package norterex;

public enum Side {
	LEFT, RIGHT;

	public boolean isLeft() {
		return this == LEFT;
	}

	public boolean isRight() {
		return this == RIGHT;
	}
}
