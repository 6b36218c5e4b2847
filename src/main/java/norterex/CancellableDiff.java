package norterex;

import com.github.difflib.algorithm.DiffAlgorithmListener;

/** Listens to a running diff: reports progress, aborts on cancel or past {@code limit} steps (0 = no limit). */
public class CancellableDiff {
	private final Progress progress;
	private final Runnable checkCancel;
	private final int limit;

	/** The sequences are those the listened diff compares. */
	public CancellableDiff(DiffSequences sequences, Progress progress, Runnable checkCancel, int limit) {
		this.progress = progress;
		this.checkCancel = checkCancel;
		this.limit = limit;
	}

	public DiffAlgorithmListener build() {
		return new DiffAlgorithmListener() {
			public void diffStart() {
				checkCancel.run();
			}

			public void diffStep(int value, int max) {
				checkCancel.run();
				if (limit > 0 && value > limit) {
					throw new CancelSignal();
				}
				progress.step(value, max);
			}

			public void diffEnd() {
				checkCancel.run();
			}
		};
	}
}
