package norterex;

public class DiffCounts
{
	long added;
	long deleted;
	long changed;
	long moved;
	long bytes;
	int entries;

	public DiffCounts copy() {
		DiffCounts counts = new DiffCounts();
		counts.added = this.added;
		counts.deleted = this.deleted;
		counts.changed = this.changed;
		counts.moved = this.moved;
		counts.bytes = this.bytes;
		counts.entries = this.entries;
		return counts;
	}

	public DiffCounts minus(DiffCounts other) {
		DiffCounts counts = new DiffCounts();
		counts.added = this.added - other.added;
		counts.deleted = this.deleted - other.deleted;
		counts.changed = this.changed - other.changed;
		counts.moved = this.moved - other.moved;
		counts.bytes = this.bytes - other.bytes;
		counts.entries = this.entries - other.entries;
		return counts;
	}
}
