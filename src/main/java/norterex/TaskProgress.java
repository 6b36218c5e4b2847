package norterex;

/** Where a background task reports its progress. */
public interface TaskProgress {
}
