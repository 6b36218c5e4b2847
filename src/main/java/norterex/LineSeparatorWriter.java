package norterex;

/** Writes lines with the given separator when a side is saved. */
public record LineSeparatorWriter(String separator) {
}
