package norterex;

/** What the calculators fed by one walk share: their statistics, kept over a recreate. */
abstract class WalkCalculator {
	long processed;
	long cells;

	public long getProcessedCount() {
		return processed;
	}

	public long getAllocatedCells() {
		return cells;
	}

	<T extends WalkCalculator> T carryTo(T next) {
		next.processed = processed;
		next.cells = cells;
		return next;
	}
}
