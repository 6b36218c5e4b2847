package norterex;

/** What a label's value is: plain, or a signed tag. */
public enum ValueKind {
	plain, signed
}
