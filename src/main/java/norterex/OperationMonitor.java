package norterex;

/** Watches a hosting operation; NONE for background loads. */
public interface OperationMonitor {
	OperationMonitor NONE = new OperationMonitor() {
	};
}
