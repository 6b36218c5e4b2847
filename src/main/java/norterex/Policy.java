package norterex;

/** How unchanged lines are folded: {@code context} unchanged lines stay visible around each change. */
public enum Policy {
	DEFAULT(3);

	final int context;

	Policy(int context) {
		this.context = context;
	}
}
