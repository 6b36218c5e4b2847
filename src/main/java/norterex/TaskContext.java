package norterex;

/** The context a background task runs in. */
public interface TaskContext {
}
