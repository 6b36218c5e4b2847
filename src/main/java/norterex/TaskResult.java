package norterex;

/** The result of a hosting task. */
public interface TaskResult {
}
