package norterex;

/** A hook for the error output of a command. */
public interface ErrorHandler {
}
