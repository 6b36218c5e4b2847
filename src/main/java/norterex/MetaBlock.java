package norterex;

/** The {@code count} hidden lines [start, end) behind a fold line. */
public record MetaBlock(int count, int start, int end) {
}
