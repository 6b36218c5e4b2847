/*
 * A UiAction subtype that adds no members of its own.
 */
package norterex;

public interface EdtTask extends UiAction {
}
