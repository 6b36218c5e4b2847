package norterex;

/** What a hosting page can be opened for: a ref or a symbolic ref. */
public interface RefTarget {
}
