package norterex;

/** A word, a whitespace run or a single other character of a line: [start, end). */
public record Token(int start, int end) {
}
