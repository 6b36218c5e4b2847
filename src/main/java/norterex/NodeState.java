package norterex;

import java.util.Collections;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** The labels (refs with the round they were added in) reaching a commit in a propagation; shared labels are copied before a change. */
public class NodeState {
	public static final NodeState EMPTY = new NodeState(null, null, null, null);
	private final Filter filter;
	private final Map<GitRef, CommitId> sources;
	private final NodeStack stack;
	private Labels labels;
	boolean stored;

	NodeState(@Nullable Filter filter, @Nullable Map<GitRef, CommitId> sources, @Nullable NodeStack stack, @Nullable Labels labels) {
		this.filter = filter;
		this.sources = sources;
		this.stack = stack;
		this.labels = labels;
	}

	/** A new state for a commit that refs point at; only refs of the filter's sources are added. */
	public static NodeState create(CommitId commit, Filter filter, Strategy strategy, Map<GitRef, CommitId> sources, NodeStack stack) {
		return new NodeState(filter, sources, stack, new Labels(stack.take(), true));
	}

	/** A new state for a target, starting with the labels of another state. */
	public static NodeState create(CommitId target, NodeState from, NodeStack stack) {
		final NodeState state = new NodeState(from.filter, from.sources, stack, new Labels(stack.take(), true));
		state.labels.rounds.putAll(from.labels.rounds);
		return state;
	}

	NodeState share() {
		return new NodeState(filter, sources, stack, labels);
	}

	public void addSource(GitRef ref, int round) {
		if (sources.containsKey(ref)) own().merge(ref, round, Math::min);
	}

	public void merge(NodeState other, boolean shared) {
		if (other.labels == labels) return;
		final Map<GitRef, Integer> rounds = own();
		other.labels.rounds.forEach((ref, round) -> rounds.merge(ref, round, Math::min));
	}

	public void init() {
		labels.refs++;
	}

	public void release() {
		if (--labels.refs == 0 && !labels.frozen) stack.give(labels.rounds);
	}

	/** True once the last holder of counted labels has released them. */
	public boolean isActive() {
		return labels.refs == 0 && labels.counted;
	}

	public Outcome toOutcome() {
		return new Outcome(filter, Collections.unmodifiableMap(labels.rounds));
	}

	/** The labels were handed out: they are not changed in place or reused any more. */
	public void dispose() {
		labels.frozen = true;
	}

	private Map<GitRef, Integer> own() {
		if (labels.refs > 1 || labels.frozen) {
			final Labels copy = new Labels(stack.take(), labels.refs == 1 && labels.counted);
			copy.rounds.putAll(labels.rounds);
			copy.refs = 1;
			labels.refs--;
			labels = copy;
		}
		return labels.rounds;
	}

	private static final class Labels {
		final Map<GitRef, Integer> rounds;
		final boolean counted;
		int refs;
		boolean frozen;

		Labels(Map<GitRef, Integer> rounds, boolean counted) {
			this.rounds = rounds;
			this.counted = counted;
		}
	}
}
