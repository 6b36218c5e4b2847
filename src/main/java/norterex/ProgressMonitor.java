package norterex;

/** Receives the progress of long work. */
public interface ProgressMonitor {
	ProgressMonitor NONE = (done, total) -> {
	};

	void progress(long done, long total);
}
