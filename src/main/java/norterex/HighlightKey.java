package norterex;

/** Identifies a highlight (e.g. a search match) that is kept across re-layouts of a diff. */
public interface HighlightKey {
}
