/*
 * A column to sort by and whether the order is ascending.
 */
package norterex;

public record SortColumn(String column, boolean ascending) {
}
