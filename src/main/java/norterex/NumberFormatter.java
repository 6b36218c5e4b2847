package norterex;

/** The ahead/behind counts of a label, e.g. "2↑" and "1↓". */
public final class NumberFormatter {
	private NumberFormatter() {
	}

	public static String formatStart(int ahead) {
		return ahead + "\u2191";
	}

	public static String formatEnd(int behind) {
		return behind + "\u2193";
	}
}
