package norterex;

/** An open GitHub issue. */
public record IssueItem(int getNumber, String getTitle) {
	public String getId() {
		return "#" + getNumber;
	}
}
