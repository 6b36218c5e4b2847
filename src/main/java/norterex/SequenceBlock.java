package norterex;

/** A changed range of the compared line sequences; inclusive, {@code to = from - 1} for an empty side. */
public record SequenceBlock(int leftFrom, int leftTo, int rightFrom, int rightTo) {
}
