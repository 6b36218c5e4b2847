/*
 * Immutable pairing of a name with an integer index that can be passed wherever an EdtTask is
 * expected; both values are fixed at construction.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class IndexedLabel implements EdtTask
{
	private final String name;
	private final int index;

	public IndexedLabel(final @NotNull String name, final int index)
	{
		this.name = name;
		this.index = index;
	}

	@Override
	public void runInEdt(final @NotNull ProgressMonitor monitor)
	{
	}

	public String getName()
	{
		return name;
	}

	public int getIndex()
	{
		return index;
	}
}
