package norterex;

/** Checks that model calls run on the right thread. */
public interface ThreadGuard {
	/** No checks (a model used from one thread). */
	ThreadGuard NONE = new ThreadGuard() {
		public void assertThread() {
		}

		public void assertWriteThread() {
		}
	};

	/** Reads on the SWT UI thread, diffs on a worker. */
	ThreadGuard SWT = new ThreadGuard() {
		public void assertThread() {
			ErrorDialogs.assertThread();
		}

		public void assertWriteThread() {
			ErrorDialogs.checkThread();
		}
	};

	void assertThread();

	void assertWriteThread();
}
