/*
 * Builds small git repositories with TempRepo, loads each into a CommitNetCache through
 * NodeSource, and reads per-commit state back inside runOnNet. One test sets git-flow config,
 * walks every commit with the net's collector and checks the Mark given to each commit and the
 * remote ref the walk reports. The other adds a subtree from a second repository and checks the
 * prefixes recorded for the imported commit and for a commit that predates it.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommitNetPushRangeTest {
	private static CommitNetCache load(TempRepo repo) throws Exception {
		// The cache listener ignores all five of its arguments, so the tests see results only
		// through runOnNet.
		final CommitNetCache cache = new CommitNetCache((refs, remotes, src, net, c) -> {});
		// NodeSource fills the cache from the repository on disk; CancelToken.NONE lets the update
		// run to its end.
		new NodeSource(Repository.open(repo.dir)).update(cache, CancelToken.NONE);
		return cache;
	}

	@Test
	void featureBranchCommitsAreMarkedAgainstTheTrackedDevelopBase() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a", "0", "c0");
		repo.bareOrigin();
		repo.git("config", "gitflow.branch.master", "main");
		repo.git("config", "gitflow.branch.develop", "develop");
		repo.git("config", "gitflow.prefix.feature", "feature/");
		// "other" branches off main at c0 and is never merged anywhere, so its tip o1 is expected
		// to get Mark.NONE.
		repo.git("checkout", "-q", "-b", "other");
		repo.commit("o", "1", "o1");
		repo.git("checkout", "-q", "-b", "develop", "main");
		repo.commit("d", "1", "d1");
		// Pushing develop with -u creates refs/remotes/origin/develop and makes it develop's
		// upstream, which is the remote ref the walk is expected to return.
		repo.git("push", "-q", "-u", "origin", "develop");
		repo.git("checkout", "-q", "-b", "feature/x");
		final String f1 = repo.commit("f", "1", "f1");
		repo.git("checkout", "-q", "-b", "side");
		final String s1 = repo.commit("s", "1", "s1");
		repo.git("checkout", "-q", "feature/x");
		// --no-ff forces a real two-parent merge commit, although feature/x could simply be
		// fast-forwarded to side.
		repo.git("merge", "-q", "--no-ff", "-m", "merge", "side");
		final String merge = repo.git("rev-parse", "HEAD");
		final String f3 = repo.commit("f", "3", "f3");
		final CommitNetCache cache = load(repo);

		final List<CommitId> all = new ArrayList<>();
		// Every commit reachable from any ref: c0, o1, d1, f1, s1, the merge and f3.
		for (String id : repo.git("rev-list", "--all").split("\n")) all.add(CommitId.of(id));
		final Map<Object, Mark> marks = new HashMap<>();
		assertEquals(GitRef.of("refs/remotes/origin/develop"), cache.runOnNet(ctx -> {
			final CollectingProcessor collector = ctx.getCollector();
			ctx.walk(Set.copyOf(all), collector);
			// The id mapper is the identity, so the marks map is keyed by the CommitId objects
			// from the list.
			collector.collectResults(all, id -> id, marks::put);
			return ctx.getRemoteRef();
		}));
		// Cross-check with git itself: the four feature commits are exactly those on HEAD that
		// origin/develop lacks.
		assertEquals(Set.of(f1, s1, merge, f3), Set.of(repo.git("rev-list", "HEAD", "^origin/develop").split("\n")));
		// Only the tip f3 is SINGLE; the merge and both commits behind it are MULTIPLE, the
		// develop and main tips (d1 and c0) are EXCLUDED, and other's tip is NONE.
		final Map<String, Mark> expected = new HashMap<>(Map.of(f3, Mark.SINGLE, merge, Mark.MULTIPLE, f1, Mark.MULTIPLE, s1, Mark.MULTIPLE,
				repo.git("rev-parse", "develop"), Mark.EXCLUDED, repo.git("rev-parse", "main"), Mark.EXCLUDED, repo.git("rev-parse", "other"), Mark.NONE));
		// The hash is passed as the failure message so a mismatch names the commit.
		for (CommitId id : all) assertEquals(expected.get(id.getHash()), marks.get(id), id.getHash());
	}

	@Test
	void subtreeCommitsAreSummarizedWithTheirPrefix() throws Exception {
		final TempRepo lib = TempRepo.init();
		final CommitId l1 = CommitId.of(lib.commit("x", "1", "l1"));
		final TempRepo repo = TempRepo.init();
		final CommitId c0 = CommitId.of(repo.commit("a", "0", "c0"));
		// git subtree add creates a merge commit whose second parent is l1, the commit fetched
		// from the lib repository.
		repo.git("subtree", "add", "--prefix=lib", lib.dir.toString(), "main");
		final CommitNetCache cache = load(repo);
		// Both the prefixes and headPrefixes of l1's summary contain "lib"; c0 gets the shared
		// EMPTY instance, hence assertSame rather than assertEquals.
		final SubtreeSummary summary = (SubtreeSummary) cache.runOnNet(ctx -> ctx.getNodeState(l1));
		assertEquals(Set.of(ObjectType.of("lib")), summary.prefixes);
		assertEquals(Set.of(ObjectType.of("lib")), summary.headPrefixes);
		assertSame(SubtreeSummary.EMPTY, cache.runOnNet(ctx -> ctx.getNodeState(c0)));
	}
}
