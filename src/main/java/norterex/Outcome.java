package norterex;

import java.util.Map;

/** The filtered refs that contain a commit, each with the round it was found in. */
public record Outcome(Filter filter, Map<GitRef, Integer> sourceRounds) {
	public static final Outcome EMPTY = new Outcome(null, Map.of());
}
