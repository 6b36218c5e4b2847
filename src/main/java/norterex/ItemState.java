package norterex;

/** The UI state of a hosting provider item. */
final class ItemState {
}
