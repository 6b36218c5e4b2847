/*
 * Reports progress as a value out of a max; NONE ignores every step.
 */
package norterex;

public interface Progress {
	Progress NONE = (value, max) -> {
	};

	void step(int value, int max);
}
