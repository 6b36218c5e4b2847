package norterex;

/** The result of a review. */
public interface ReviewResult {
}
