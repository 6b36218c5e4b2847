package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

final class StateMap {
	private final Map<CommitId, NodeState> states;

	StateMap(int capacity) {
		states = new HashMap<>(capacity);
	}

	@Nullable NodeState get(CommitId commit) {
		return states.get(commit);
	}

	/** A state another commit holds is stored as a new handle on the same labels; null removes. */
	void put(CommitId commit, @Nullable NodeState state) {
		if (state == null) {
			states.remove(commit);
			return;
		}
		final NodeState handle = state.stored ? state.share() : state;
		handle.stored = true;
		states.put(commit, handle);
	}
}
