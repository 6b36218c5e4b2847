/*
 * Runs the command classes against real repositories built by TempRepo and checks each effect with
 * plain git queries. It covers merge modes, detached merge commits, moves, notes, upstream and
 * rename handling, the fetch variants, remote ref listing, path helpers with stdin streaming, and
 * the shutdown tracker that waits for running commands. Every command writes its output lines into
 * the shared output list through the out handler. Failures surface as GitFailureException or
 * GitHubException, and each test asserts which one it expects.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The git commands run the git CLI in a temporary repository. */
class GitCommandsTest {
	static {
		// Set in a static initializer so the property is in place before any command in this class
		// is created or run.
		System.setProperty("core.merge.shortCommitMessage", "true");
	}

	private final List<String> output = new ArrayList<>();
	/**
	 * Each output line a command reports is appended to the output list.
	 */
	private final OutputHandler out = output::add;

	private static MergeSource branch(TempRepo repo, String name) throws Exception {
		// Builds the merge source from the branch's current hash, its full refs/heads name and its
		// short name.
		return new MergeSource(CommitId.of(repo.git("rev-parse", name)), GitRef.of("refs/heads/" + name), name);
	}

	/** The subject of HEAD and its number of parents. */
	private static String head(TempRepo repo) throws Exception {
		// For example "Merge branch 'feature' 2" for a two-parent merge; a root commit also gives
		// 1, since splitting an empty %P yields one empty string.
		return repo.git("log", "-1", "--format=%s") + " " + repo.git("log", "-1", "--format=%P").split(" ").length;
	}

	/** main and feature diverged from a common commit. */
	private static TempRepo diverged() throws Exception {
		// Neither branch is an ancestor of the other: feature adds b.txt, main adds c.txt, both on
		// top of "first".
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a\n", "first");
		repo.git("checkout", "-q", "-b", "feature");
		repo.commit("b.txt", "b\n", "feature");
		repo.git("checkout", "-q", "main");
		repo.commit("c.txt", "c\n", "main");
		return repo;
	}

	@Test
	void mergeModes() throws Exception {
		final TempRepo repo = diverged();
		final Repository repository = Repository.open(repo.dir);
		final MergeCommand merge = new MergeCommand(repository.getContext(), repository, repository.getSettings());
		// FF_ONLY must fail because the branches have diverged.
		assertThrows(GitFailureException.class, () -> merge.mergeInto(branch(repo, "feature"), true, MergeMode.FF_ONLY, null, out));

		// In FF mode a fast-forward is impossible here, so a two-parent merge commit is created.
		merge.mergeInto(branch(repo, "feature"), true, MergeMode.FF, null, out);
		assertEquals("Merge branch 'feature' 2", head(repo));

		// This branch starts at "first" (main~1); SQUASH with the message "squashed" gives a
		// commit with one parent.
		repo.git("checkout", "-q", "-b", "squash", "main~1");
		merge.mergeAll(List.of(branch(repo, "feature")), true, MergeMode.SQUASH, "squashed", null, out);
		assertEquals("squashed 1", head(repo));

		repo.git("checkout", "-q", "-b", "octopus", "main~1");
		repo.commit("d.txt", "d\n", "octopus");
		// Merging two branches at once gives an octopus commit with three parents: HEAD, feature
		// and squash.
		merge.mergeAll(List.of(branch(repo, "feature"), branch(repo, "squash")), true, MergeMode.NO_FF, "both", "octopus", out);
		assertEquals("both 3", head(repo));

		repo.git("checkout", "-q", "-b", "conflict", "feature");
		// main has c.txt as "c\n" and this branch adds it as "other\n", so merging main conflicts
		// on c.txt.
		repo.commit("c.txt", "other\n", "conflicting");
		final GitFailureException conflict = assertThrows(GitFailureException.class, () -> merge.mergeInto(branch(repo, "main"), true, MergeMode.NO_FF, "m", out));
		assertEquals("Merging failed with conflicts.", conflict.getMessage());
		// A conflicting merge leaves the repository in MERGING until abortMerge restores NORMAL.
		assertEquals(RepositoryState.MERGING, repository.getState());
		merge.abortMerge(out);
		assertEquals(RepositoryState.NORMAL, repository.getState());

		repo.git("checkout", "-q", "-b", "behind", "feature~1");
		// behind is one commit behind feature, so the fast-forward moves HEAD to feature's commit.
		merge.fastForwardMerge(branch(repo, "feature"), out);
		assertEquals(repo.git("rev-parse", "feature"), repo.git("rev-parse", "HEAD"));
		// subtreeMerge then creates a merge whose second parent is main.
		merge.subtreeMerge(branch(repo, "main"), out);
		assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "HEAD^2"));
	}

	@Test
	void detachedMergeCommit() throws Exception {
		final TempRepo repo = diverged();
		final Repository repository = Repository.open(repo.dir);
		final DetachedMergeCommand command = new DetachedMergeCommand(repository.getContext(), repository, repository.getSettings());
		final CommitId main = CommitId.of(repo.git("rev-parse", "main")), feature = CommitId.of(repo.git("rev-parse", "feature"));
		// The Date is 1700000000000 ms, which is the committer time 1700000000 in seconds checked
		// below.
		final CommitId merge = command.createMergeCommit(main, feature, "detached", new Date(1700000000000L), out);
		assertEquals(main + " " + feature + " detached 1700000000", repo.git("log", "-1", "--format=%P %s %ct", merge.getId()));
		// The merge tree holds the files of both sides.
		assertEquals("a.txt b.txt c.txt", repo.git("ls-tree", "--name-only", merge.getId()).replace('\n', ' '));
		// HEAD and the working tree stay untouched: HEAD is still main and the status is clean.
		assertEquals(main.getId(), repo.git("rev-parse", "HEAD"));
		assertEquals("", repo.git("status", "--porcelain"));

		repo.git("checkout", "-q", "-b", "conflict", "feature");
		final CommitId conflict = CommitId.of(repo.commit("c.txt", "other\n", "conflicting"));
		// Unlike mergeInto, a conflicting detached merge raises GitHubException with its own
		// message.
		assertEquals("Detached merge failed with conflicts", assertThrows(GitHubException.class, () -> command.createMergeCommit(main, conflict, "m", new Date(), out)).getMessage());
	}

	@Test
	void move() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("dir/a.txt", "a\n", "first");
		final MoveCommand move = new MoveCommand(Repository.open(repo.dir).getContext());
		// Moving a tracked file stages a rename.
		move.move(ObjectType.of("dir/a.txt"), ObjectType.of("b.txt"), out);
		assertEquals("R  dir/a.txt -> b.txt", repo.git("status", "--porcelain"));
		repo.git("commit", "-q", "-m", "moved");
		repo.commit("dir/c.txt", "c\n", "dir");
		// Moving a directory onto itself throws nothing and leaves the status clean.
		move.move(ObjectType.of("dir"), ObjectType.of("dir"), out);
		assertEquals("", repo.git("status", "--porcelain"));
		Files.writeString(repo.dir.resolve("untracked.txt"), "u");
		// An untracked file is still moved on disk.
		move.move(ObjectType.of("untracked.txt"), ObjectType.of("moved.txt"), out);
		assertTrue(Files.exists(repo.dir.resolve("moved.txt")));
		// A missing source makes the move fail with GitFailureException.
		assertThrows(GitFailureException.class, () -> move.move(ObjectType.of("missing.txt"), ObjectType.of("b.txt"), out));
	}

	@Test
	void notes() throws Exception {
		final TempRepo repo = TempRepo.init();
		final CommitId first = CommitId.of(repo.commit("a.txt", "a", "first")), second = CommitId.of(repo.commit("b.txt", "b", "second"));
		final Repository repository = Repository.open(repo.dir);
		final NotesCommand notes = new NotesCommand(repository.getContext(), repository.getSettings());
		final ObjectType ref = ObjectType.of("ai");
		notes.addNote(ref, first, "one", false, out);
		// Adding a note where one already exists fails unless the fourth argument is true, in
		// which case the note is replaced.
		assertThrows(GitFailureException.class, () -> notes.addNote(ref, first, "again", false, out));
		notes.addNote(ref, first, "replaced", true, out);
		assertEquals("replaced", repo.git("notes", "--ref=ai", "show", first.getId()));
		notes.addNote(ref, second, "two", false, out);
		notes.removeNote(ref, second, out);
		// git notes list prints "note-object commit", so index 1 is the annotated commit; only
		// first still has a note.
		assertEquals(first.getId(), repo.git("notes", "--ref=ai", "list").split(" ")[1]);
		notes.addNote(ref, second, "two", false, out);
		// removeNotes removes the notes of several commits in one call.
		notes.removeNotes(ref, Set.of(first, second), out);
		assertEquals("", repo.git("notes", "--ref=ai", "list"));
	}

	@Test
	void branches() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a", "first");
		repo.bareOrigin();
		final Repository repository = Repository.open(repo.dir);
		// After setUpstream, main tracks origin/main, and getRelatedRefs lists that remote ref for
		// main.
		new SetUpstreamCommand(repository.getContext()).setUpstream(GitRef.of("refs/heads/main"), GitRef.of("refs/remotes/origin/main"), out);
		assertEquals("origin/main", repo.git("rev-parse", "--abbrev-ref", "main@{upstream}"));
		assertEquals(List.of(GitRef.of("refs/remotes/origin/main")), List.copyOf(Repository.getRelatedRefs(GitRef.of("refs/heads/main"), repository)));
		// Renaming the checked-out branch also moves the HEAD symbolic ref.
		new BranchRenamer(repository.getContext()).rename("main", "trunk", out);
		assertEquals("refs/heads/trunk", repo.git("symbolic-ref", "HEAD"));
		new BranchConfigWriter(repository).writeBranchConfig(GitRef.of("refs/heads/trunk"));
		// After writeBranchConfig for trunk, the local config holds no branch.trunk entries.
		assertFalse(repo.git("config", "--list", "--local").contains("branch.trunk"));
	}

	@Test
	void fetch() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a", "first");
		final TempRepo origin = repo.bareOrigin();
		repo.commit("b.txt", "b", "second");
		// Pushing both new and gone and then deleting gone on origin leaves a stale
		// remote-tracking ref; v1 exists only on origin.
		repo.git("push", "-q", "origin", "main:new", "main:gone");
		origin.git("tag", "v1", "main");
		origin.git("branch", "-D", "gone");
		final Repository repository = Repository.open(repo.dir);
		final RemoteFetch fetch = new RemoteFetch(repository.getContext(), repository);
		final Remote remote = repository.getRemote();
		// Removing the local origin/new means the refspec fetch below has to create it again.
		repo.git("update-ref", "-d", "refs/remotes/origin/new");
		fetch.fetchRefspec(remote, GitRef.of("refs/heads/new"), TagMode.NONE, out, ProgressMonitor.NONE);
		assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "origin/new"));
		// With TagMode.NONE the tag v1 is not fetched.
		assertFalse(repo.git("tag").contains("v1"));
		// This fetch brings v1 in with TagMode.ALL and drops the stale origin/gone.
		fetch.fetchRefspecs(remote, null, true, TagMode.ALL, true, 0, out, ProgressMonitor.NONE);
		assertEquals("v1", repo.git("tag"));
		assertFalse(repo.git("branch", "-r").contains("gone"));
		// origin's main moves to the pushed second commit, so the fetch must update origin/main to
		// equal local main.
		origin.git("branch", "-f", "main", "new");
		fetch.fetchWithRefs(remote, List.of(GitRef.of("refs/heads/main")), false, 0, out, ProgressMonitor.NONE);
		assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "origin/main"));
		// An explicit refspec for a URL fetch writes straight into the local branch
		// refs/heads/copy.
		fetch.fetchUrl(new WebUrl(origin.dir.toString()), List.of(Refspec.create("refs/heads/main", "refs/heads/copy", false)), TagMode.DEFAULT, false, 0, out, ProgressMonitor.NONE);
		assertEquals(repo.git("rev-parse", "main"), repo.git("rev-parse", "copy"));
		// Depth 1 makes the clone shallow; fetchUnshallow below turns it back into a full one.
		fetch.fetchDepth(remote, 1, out, ProgressMonitor.NONE);
		assertEquals("true", repo.git("rev-parse", "--is-shallow-repository"));
		fetch.fetchUnshallow(remote, out, ProgressMonitor.NONE);
		assertEquals("false", repo.git("rev-parse", "--is-shallow-repository"));
		origin.git("tag", "v2", "main");
		fetch.fetchAllTags(remote, out, ProgressMonitor.NONE);
		// git tag lists names sorted, giving "v1 v2".
		assertEquals("v1 v2", repo.git("tag").replace('\n', ' '));
		// A remote with an empty URL makes the fetch fail with GitHubException.
		assertThrows(GitHubException.class, () -> fetch.fetchWithRefs(new Remote("none", ""), List.of(), false, 0, out, ProgressMonitor.NONE));
	}

	@Test
	void listRemoteRefs() throws Exception {
		final TempRepo repo = TempRepo.init();
		final String head = repo.commit("a.txt", "a", "first");
		repo.bareOrigin();
		final Repository repository = Repository.open(repo.dir);
		final RemoteRefLister lister = new RemoteRefLister(repo.dir, repository, repository.getSettings(), repository);
		// listHeads returns each ref with its commit, plus the symbolic refs, where origin's HEAD
		// points to refs/heads/main.
		final RemoteRefs heads = lister.listHeads(repository.getRemote(), out, new ProcessOptions());
		assertEquals(CommitId.of(head), heads.getRefs().get(GitRef.of("refs/heads/main")));
		assertEquals(GitRef.of("refs/heads/main"), heads.getSymbolicRefs().get(GitRef.of("HEAD")));
		assertEquals(CommitId.of(head), lister.findRef(repository.getRemote(), GitRef.of("refs/heads/main"), out, new ProcessOptions()));
		// findRef returns null for a ref the remote lacks, while a remote path that does not exist
		// throws.
		assertNull(lister.findRef(repository.getRemote(), GitRef.of("refs/heads/none"), out, new ProcessOptions()));
		assertThrows(GitFailureException.class, () -> lister.listHeads(new Remote("x", "/nonexistent"), out, new ProcessOptions()));
	}

	@Test
	void pathsAndHelpers() throws Exception {
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a", "first");
		final Path plain = Files.createTempDirectory("norterex-plain");
		// The checker gets its git executable from this supplier, here plain "git" looked up on
		// the PATH.
		final RepositoryPathChecker checker = new RepositoryPathChecker(() -> Path.of("git"));
		assertTrue(checker.isValid(repo.dir));
		assertFalse(checker.isValid(plain));
		// getPaths returns the repository root for a repository and an empty set for a plain
		// directory.
		assertEquals(Set.of(repo.dir), checker.getPaths(repo.dir));
		assertEquals(Set.of(), checker.getPaths(plain));

		final RepoCommand command = new RepoCommand(GitContext.fromPath(repo.dir, Repository.open(repo.dir), GitEnvironment.DEFAULT));
		// A path inside the repository becomes relative with forward slashes; a path outside it is
		// kept as it was given.
		assertEquals(List.of("x/y.txt", "/elsewhere"), command.relativePaths(List.of(repo.dir.resolve("x/y.txt"), Path.of("/elsewhere"))));
		final Path p = Path.of("/" + "p".repeat(12000));
		// Each path is about 12001 characters: two fit in one chunk but three do not, giving
		// chunks of two and one.
		assertEquals(List.of(List.of(p, p), List.of(p)), command.chunkPaths(new ArrayList<>(List.of(p, p, p))));
		Files.writeString(repo.dir.resolve("b.txt"), "b");
		Files.writeString(repo.dir.resolve("c.txt"), "c");
		// The two paths are passed on stdin, and both files end up staged as added.
		command.runWithStdin(GitCommandLine.create("update-index", "--add"), List.of(ObjectType.of("b.txt"), ObjectType.of("c.txt")), out);
		assertEquals("A  b.txt\nA  c.txt", repo.git("status", "--porcelain"));

		// an input whose output fills the pipe before git has read all of it
		final ByteArrayOutputStream batch = new ByteArrayOutputStream();
		// assertTimeoutPreemptively fails the test after 30 s instead of hanging if the stdin and
		// stdout pipes block each other.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> new PreparedCommand(GitEnvironment.DEFAULT, repo.dir, GitCommandLine.create("cat-file", "--batch"))
				.startWithStreams(new ProcessStreams(null, batch, new ByteArrayOutputStream(), new ByteArrayInputStream("HEAD\n".repeat(20000).getBytes())), line -> {}));
		// Each of the 20000 HEAD requests gets one header containing " commit ", and split yields
		// one more piece than there are matches.
		assertEquals(20000, batch.toString().split(" commit ").length - 1);
	}

	@Test
	void trackerWaitsForRunningCommands() throws Exception {
		final TempRepo repo = TempRepo.init();
		final Thread command = new Thread(() -> {
			try {
				// The alias runs a shell sleep, which keeps a git process alive for about 2
				// seconds.
				GitEnvironment.DEFAULT.run(repo.dir, 0, "-c", "alias.wait=!sleep 2", "wait");
			}
			catch (GitHubException e) {
				throw new RuntimeException(e);
			}
		});
		command.start();
		// The 300 ms head start lets the git process start before the hook runs.
		Thread.sleep(300);
		final Thread hook = ShutdownHooks.HOOKS.get("norterex.gitCommands");
		// A Thread can be started only once, so the hook is removed from the runtime before it is
		// started here, which keeps the JVM from starting it again at exit.
		Runtime.getRuntime().removeShutdownHook(hook);
		hook.start();
		hook.join(1000);
		// While the command still runs, the hook is alive after 1 s and has requested a refresh;
		// once the command ends, the hook finishes within 2 s.
		assertTrue(hook.isAlive());
		assertTrue(PreparedCommand.TRACKER.getTracker().isRefreshRequested());
		command.join();
		hook.join(2000);
		assertFalse(hook.isAlive());
	}
}
