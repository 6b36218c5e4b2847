package norterex;

/** Where a hosting task's results go beyond the refresh; none is needed so far. */
public record TaskOutput() {
}
