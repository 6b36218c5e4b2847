/*
 * Checks, against git's own `for-each-ref --contains`, that propagating from the tips of branches
 * a and b and tag t labels each commit with exactly the refs that contain it. A small history with
 * a merge is built so that c2 lies only on main while c1, b1 and b2 are shared. NodeSource.update
 * runs on the cache before its commitNet is handed to the propagation, and the graph of one plan
 * is reused for both strategies.
 */
package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PropagationPlanTest {
	@Test
	void propagationFindsTheBranchesAndTagsContainingEachCommit() throws Exception {
		final TempRepo repo = TempRepo.init();
		final String c1 = repo.commit("a", "1", "c1");
		final String c2 = repo.commit("a", "2", "c2");
		// Branch b forks from c1, so c2 stays only on main; tag t marks b1, the middle commit of
		// b.
		repo.git("checkout", "-q", "-b", "b", c1);
		final String b1 = repo.commit("b", "1", "b1");
		repo.git("tag", "t", b1);
		final String b2 = repo.commit("b", "2", "b2");
		repo.git("checkout", "-q", "main");
		// --no-ff guarantees a two-parent merge commit whose parents are c2 and b2.
		repo.git("merge", "-q", "--no-ff", "-m", "merge", "b");
		// a's merge commit hands its labels to both parents; b's own ref must not reach c2
		repo.git("branch", "a", "main");
		final NodeSource source = new NodeSource(Repository.open(repo.dir));
		// The listener's body is empty; the test only needs the cache after update.
		final CommitNetCache cache = new CommitNetCache((refs, remotes, src, net, c) -> {});
		source.update(cache, CancelToken.NONE);

		final RefState refs = source.readRefs();
		// a and b go into the primary set, t into the secondary; both sets become targets below.
		final Filter filter = new Filter(Set.of(GitRef.of("refs/heads/a"), GitRef.of("refs/heads/b")), Set.of(GitRef.of("refs/tags/t")));
		final Map<GitRef, CommitId> targets = new HashMap<>();
		filter.getPrimary().forEach(ref -> targets.put(ref, refs.getCommit(ref)));
		filter.getSecondary().forEach(ref -> targets.put(ref, refs.getCommit(ref)));
		// Roots are the distinct tip commits: the merge for a, b2 for b, b1 for t.
		final Set<CommitId> roots = new HashSet<>(targets.values());
		final PropagationPlan plan = PropagationPlan.of(RefGraph.of(targets), filter, Strategy.INCREMENTAL);
		// incremental: targets may contain each other; full: each target stops the walk
		for (Set<String> commits : Set.of(Set.of(c1, c2, b1, b2), Set.of(c2, b2))) {
			// The two-commit set selects FULL and the four-commit set INCREMENTAL, so FULL is
			// checked only on c2 and b2.
			final Strategy strategy = commits.size() == 2 ? Strategy.FULL : Strategy.INCREMENTAL;
			final Set<CommitId> ids = new HashSet<>();
			commits.forEach(c -> ids.add(CommitId.of(c)));
			// Only the strategy differs between runs, since the graph comes from the first plan.
			final PropagationResult result = PropagationPlan.startPropagation(PropagationPlan.of(PropagationPlan.getGraph(plan), filter, strategy), roots, ids, cache.commitNet, new FetchOptions(CancelToken.NONE)).buildResult();
			for (String c : commits) {
				// Expected from git: c2 gives only refs/heads/a, b2 gives a and b, c1 and b1 also
				// give refs/tags/t.
				final Set<String> expected = new HashSet<>(Set.of(repo.git("for-each-ref", "--contains", c, "--format=%(refname)", "refs/heads/a", "refs/heads/b", "refs/tags").split("\n")));
				final Set<String> actual = new HashSet<>();
				// Keys are compared by full name, so a missing or extra ref fails the assertion.
				result.getResult(CommitId.of(c)).sourceRounds().keySet().forEach(ref -> actual.add(ref.getFullName()));
				assertEquals(expected, actual, strategy + " " + c);
			}
		}
	}
}
