package norterex;

/** Input of a hosting task beyond its providers; none is needed so far. */
public record TaskInput() {
}
