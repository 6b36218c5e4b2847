package norterex;

/** What a dialog button does for its dialog. */
public enum ButtonRole {
	CANCEL
}
