/*
 * Sorts six refs two ways: with a RefOrder given refs/heads/b as its first argument, and with
 * RefOrder.COMPARATOR.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class RefOrderTest {
	@Test
	void headThenLocalRemotePullRequestAndTagRefsEachByName() {
		final List<GitRef> refs = new ArrayList<>();
		for (String name : List.of("refs/tags/v1", "refs/pull/1/head", "refs/remotes/origin/x", "refs/heads/b", "refs/heads/A",
				"refs/remotes/origin/pull/2")) {
			refs.add(GitRef.of(name));
		}
		// With b given, b leads before A; then come remote origin/x, refs/pull, origin's pull ref
		// and the tag last.
		final RefOrder order = new RefOrder(GitRef.of("refs/heads/b"), Map.of());
		refs.sort((a, b) -> order.compare(a, b, true));
		assertEquals(List.of("b", "A", "origin/x", "pull/1/head", "origin/pull/2", "v1"), refs.stream().map(GitRef::getShortName).toList());
		refs.sort(RefOrder.COMPARATOR);
		// Without that ref, A sorts before b by name, so the two lists differ only in their first
		// two entries.
		assertEquals(List.of("A", "b", "origin/x", "pull/1/head", "origin/pull/2", "v1"), refs.stream().map(GitRef::getShortName).toList());
	}
}
