package norterex;

/** The two line sequences a diff compares. */
public record DiffSequences(LineSequence left, LineSequence right) {
}
