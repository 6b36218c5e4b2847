package norterex;

import java.util.concurrent.atomic.AtomicLong;

/** Fetch generations and state versions. */
public record Counters(AtomicLong generations, AtomicLong versions) {
	public Counters() {
		this(new AtomicLong(), new AtomicLong());
	}
}
