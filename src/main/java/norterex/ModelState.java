/*
 * Bundles the settings a diff is computed with, as final fields set once in the constructor.
 */
package norterex;

import java.util.List;

/** The settings a diff model computes its contents with. */
final class ModelState {
	final List<HighlightKey> lines;
	final Algorithm algorithm;
	final ComparisonMode mode;
	final boolean ignoreWhitespace;
	final Policy policy;
	final boolean flag;

	ModelState(List<HighlightKey> lines, Algorithm algorithm, ComparisonMode mode, boolean ignoreWhitespace, Policy policy, boolean flag) {
		this.lines = lines;
		this.algorithm = algorithm;
		this.mode = mode;
		this.ignoreWhitespace = ignoreWhitespace;
		this.policy = policy;
		this.flag = flag;
	}

	@Override
	public String toString() {
		// The lines are left out, so two states that differ only in their lines print the same.
		return "algorithm=" + algorithm + ";mode=" + mode + ";ignoreWhitespace=" + ignoreWhitespace + ";policy=" + policy + ";flag=" + flag;
	}
}
