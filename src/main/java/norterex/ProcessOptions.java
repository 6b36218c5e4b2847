package norterex;

/** How a git process runs. */
public final class ProcessOptions {
	public static final ProcessOptions DEFAULT = new ProcessOptions();
	boolean interactive;

	/** Whether git may ask for credentials. */
	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}
}
