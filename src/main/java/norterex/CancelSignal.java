package norterex;

/** Thrown inside a running diff to abort it. */
public class CancelSignal extends RuntimeException {
}
