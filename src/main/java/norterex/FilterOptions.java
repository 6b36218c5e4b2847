package norterex;

/** How a table filter matches. */
public interface FilterOptions {
}
