package norterex;

/** The most steps a diff may take; 0 means no limit. */
public record Limits(int limit) {
	public int getLimit() {
		return limit;
	}
}
