/*
 * Wraps a single SequenceBlock as a record value.
 */
package norterex;

public record WrappedChange(SequenceBlock change) {
}
