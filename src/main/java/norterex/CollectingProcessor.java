package norterex;

import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public interface CollectingProcessor extends NodeProcessor
{
	/**
	 * Passes each value to the consumer together with the mark collected
	 * for the key that the getter maps the value to.
	 */
	void collectResults( @NotNull List values, @NotNull Function getter, @NotNull ResultConsumer consumer);
}
