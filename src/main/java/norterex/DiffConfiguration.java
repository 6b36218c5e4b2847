package norterex;

import java.util.List;
import java.util.Objects;

/** The annotation columns shown beside each side. */
public record DiffConfiguration(List<?> left, List<?> right) {
	public static final DiffConfiguration EMPTY = new DiffConfiguration(List.of(), List.of());

	public static boolean same(DiffConfiguration a, DiffConfiguration b) {
		return Objects.equals(a, b);
	}
}
