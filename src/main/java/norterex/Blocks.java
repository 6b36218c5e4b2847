package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The changed blocks ({@link SequenceBlock}s) of a diff; null if the sides were not compared. */
public class Blocks {
	@Nullable
	private final List list;
	@NotNull
	private final Algorithm algorithm;

	public Blocks(@Nullable List list, @NotNull Algorithm algorithm) {
		this.list = list;
		this.algorithm = algorithm;
	}

	@Nullable
	public List getList() {
		return list;
	}

	@NotNull
	public Algorithm getAlgorithm() {
		return algorithm;
	}
}
