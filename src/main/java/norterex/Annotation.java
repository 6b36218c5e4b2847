package norterex;

/** A column of per-line information shown beside one side of a diff (e.g. blame). */
public interface Annotation {
}
