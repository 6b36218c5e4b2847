/*
 * Lists three history modes whose toString returns a short label instead of the constant name; for
 * example, standard prints std.
 */
package norterex;

public enum HistoryMode {
	wt ("wt"),
	log ("log"),
	standard ("std");

	private final String label;

	private HistoryMode( String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
