/*
 * A functional callback that receives one piece of text at a time.
 */
package norterex;

@FunctionalInterface
public interface Sink {
	void accept(String text);
}
