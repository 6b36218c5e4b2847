/*
 * Chooses between a full and an incremental run; isIncremental tests for INCREMENTAL.
 */
package norterex;

public enum Strategy {
	FULL, INCREMENTAL;

	public boolean isIncremental() {
		return this == INCREMENTAL;
	}
}
