/*
 * Builds small git histories and checks the commit net cache's branch state, push state and
 * ahead/behind marks against what git's own rev-list reports, also after incremental updates. It
 * further covers how mirror remotes and a parent the net never loaded are handled. Each check runs
 * as a task on the cache through run, and update loads a fresh cache whose listener does nothing.
 */
package norterex;

import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CommitNetCacheTest {
	private static Object run(CommitNetCache cache, ContextTask task) throws GitHubException {
		return cache.runOnNet(task);
	}

	private static CommitNetCache update(NodeSource source) throws GitHubException {
		final CommitNetCache cache = new CommitNetCache((refs, remotes, src, net, c) -> {});
		source.update(cache, CancelToken.NONE);
		return cache;
	}

	private static Set<String> revs(TempRepo repo, String... args) throws Exception {
		final String out = repo.git(args);
		// Empty output gives an empty set, since splitting an empty string would give one empty
		// id.
		return out.isEmpty() ? Set.of() : Set.of(out.split("\n"));
	}

	@Test
	void branchStatePushStateAndHeadSyncMatchGit() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a", "1", "c1");
		repo.bareOrigin();
		repo.git("branch", "--set-upstream-to=origin/main");
		final String c1 = repo.git("rev-parse", "HEAD");
		repo.commit("a", "2", "c2");
		repo.git("push", "-q", "origin", "main");
		repo.git("reset", "-q", "--hard", c1);
		repo.git("checkout", "-q", "-b", "topic");
		repo.commit("t", "1", "t1");
		repo.git("checkout", "-q", "main");
		repo.commit("b", "1", "c3");
		// main now holds c3, t1 and the merge on top of c1, while origin/main is c2, so it is
		// three commits ahead and one behind.
		repo.git("merge", "-q", "--no-ff", "-m", "merge", "topic");

		final NodeSource source = new NodeSource(Repository.open(repo.dir));
		final CommitNetCache cache = update(source);
		// The second round checks the same facts after the sync merge and an incremental update of
		// the same cache, where git reports 4 ahead and 0 behind.
		for (int round = 0; round < 2; round++) {
			assertEquals(revs(repo, "rev-list", "--all").size(), cache.getNodeCount());
			final BranchState state = (BranchState) run(cache, ctx -> ctx.findRefState(GitRef.of("refs/heads/main")));
			// git prints the left and right counts separated by a tab, so the state's ahead and
			// behind are joined the same way.
			assertEquals(repo.git("rev-list", "--left-right", "--count", "main...main@{u}"), state.ahead() + "\t" + state.behind());
			assertEquals(GitRef.of("refs/remotes/origin/main"), state.getTrackedRef());

			// A commit counts as pushed exactly when a remote-tracking ref or a tag reaches it.
			final Set<String> pushed = revs(repo, "rev-list", "--remotes", "--tags");
			final Set<String> ahead = revs(repo, "rev-list", "HEAD", "^@{u}");
			final Set<String> behind = revs(repo, "rev-list", "@{u}", "^HEAD");
			// The commits that descend from the upstream tip and lead to HEAD.
			final Set<String> onTop = revs(repo, "rev-list", "--ancestry-path", "@{u}..HEAD");
			for (String id : revs(repo, "rev-list", "--all")) {
				final CommitId commit = CommitId.of(id);
				assertEquals(pushed.contains(id) ? PushState.pushed : PushState.pushable, run(cache, ctx -> ctx.getPushState(ctx.findNode(commit, true))), id);
				final AheadBehind mark = (AheadBehind) run(cache, ctx -> ctx.getStatus().getAheadBehind(commit));
				final SyncInfo.Direction expected = ahead.contains(id) ? SyncInfo.Direction.AHEAD : behind.contains(id) ? SyncInfo.Direction.BEHIND : null;
				// A mark on a commit that git puts on neither side passes only if it flags the
				// remote head.
				assertEquals(expected, mark == null || mark.remoteHead() && expected == null ? null : mark.direction(), id);
				// In round one the upstream is not an ancestor of HEAD, so c3, t1, the merge and
				// c2 all count as diverged. After the sync merge, only the sync commit is on top
				// of the upstream and not diverged.
				if (expected != null) assertEquals(!onTop.contains(id) && (ahead.contains(id) || !revs(repo, "rev-list", "--ancestry-path", "HEAD..@{u}").contains(id)), mark.diverged(), id);
			}
			// after merging the upstream, the merge is on top of it and nothing is behind
			repo.git("merge", "-q", "-m", "sync", "origin/main");
			source.update(cache, CancelToken.NONE);
		}
	}

	@Test
	void mirrorRemotesDoNotCountAsPushedUnlessConfigured() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a", "1", "c1");
		final TempRepo mirror = repo.bareOrigin();
		repo.git("remote", "rename", "origin", "backup");
		// Marks backup as a mirror remote, whose refs by default don't make a commit pushed.
		repo.git("config", "remote.backup.mirror", "true");
		final CommitId c2 = CommitId.of(repo.commit("a", "2", "c2"));
		// c2 reaches the mirror through its path, and the fetch brings it into backup's tracking
		// refs.
		repo.git("push", "-q", mirror.dir.toString(), "main");
		repo.git("fetch", "-q", "backup");
		final NodeSource source = new NodeSource(Repository.open(repo.dir));
		final CommitNetCache cache = update(source);
		assertEquals(PushState.pushable, run(cache, ctx -> ctx.getPushState(ctx.findNode(c2, true))));
		// The property counts mirror remotes for push state. It is cleared in finally so that
		// other tests see the default.
		System.setProperty("commitnet.ignoreMirrorRemotes", "false");
		try {
			source.update(cache, CancelToken.NONE);
			assertEquals(PushState.pushed, run(cache, ctx -> ctx.getPushState(ctx.findNode(c2, true))));
		}
		finally {
			System.clearProperty("commitnet.ignoreMirrorRemotes");
		}
		// With the only remote removed, the update reports the push state as unknown.
		repo.git("remote", "remove", "backup");
		source.update(cache, CancelToken.NONE);
		assertEquals(PushState.unknown, run(cache, ctx -> ctx.getPushState(ctx.findNode(c2, true))));
	}

	@Test
	void commitMissingFromTheGraphIsReported() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a", "1", "c1");
		final String b = repo.commit("a", "2", "c2");
		final NodeSource source = new NodeSource(Repository.open(repo.dir));
		final CommitNetCache cache = update(source);
		// a replacement gives the loaded commit a parent the net has never seen
		final String root = repo.git("commit-tree", "-m", "root", b + "^{tree}");
		repo.git("replace", "--graft", b, root);
		repo.git("branch", "y", repo.git("commit-tree", "-m", "y", "-p", root, b + "^{tree}"));
		final GitHubException e = assertThrows(GitHubException.class, () -> source.update(cache, CancelToken.NONE));
		// The message names the missing commit by its first 7 characters, and the details include
		// the repository path.
		assertEquals("Missing commit " + root.substring(0, 7), e.getMessage());
		assertTrue(e.details().contains(repo.dir.toString()), e.details());
	}
}
