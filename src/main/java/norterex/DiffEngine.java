package norterex;

import java.util.ArrayList;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.algorithm.DiffAlgorithmListener;
import com.github.difflib.patch.AbstractDelta;

import org.jetbrains.annotations.NotNull;

/** Line diff through java-diff-utils (Myers). */
public final class DiffEngine {
	private DiffEngine() {
	}

	/** The changed blocks of the lines as compared in {@code mode}; no line alignment (second is null). */
	@NotNull
	public static Pair<List<SequenceBlock>, Object> diff(@NotNull LineSequence left, @NotNull LineSequence right, @NotNull ComparisonMode mode,
			@NotNull DiffAlgorithmListener listener, @NotNull Algorithm algorithm, boolean alignLines, @NotNull Runnable checkCancel) {
		checkCancel.run();
		final List<SequenceBlock> blocks = new ArrayList<>();
		for (AbstractDelta<String> delta : DiffUtils.diff(left.asList().stream().map(mode::key).toList(), right.asList().stream().map(mode::key).toList(), listener).getDeltas()) {
			blocks.add(new SequenceBlock(delta.getSource().getPosition(), delta.getSource().last(), delta.getTarget().getPosition(), delta.getTarget().last()));
		}
		checkCancel.run();
		return new Pair<>(blocks, null);
	}
}
