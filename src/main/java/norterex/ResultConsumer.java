package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResultConsumer
{
	void accept(@NotNull Object n, @NotNull Mark m);
}
