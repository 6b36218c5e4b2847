package norterex;

/** What a calculator needs after a node: nothing more, its parents only to pass state on, or its parents. */
public enum WalkDecision {
	stop, irregular, regular;

	public static WalkDecision combine(WalkDecision... decisions) {
		WalkDecision result = stop;
		for (WalkDecision decision : decisions) {
			if (decision.ordinal() > result.ordinal()) result = decision;
		}
		return result;
	}
}
