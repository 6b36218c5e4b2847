/*
 * Takes a status text through setText; how it is shown is up to the implementer.
 */
package norterex;

public interface StatusText {
	void setText(String text);
}
