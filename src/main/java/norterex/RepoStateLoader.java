/*
 * Builds a RepoState from one for-each-ref listing, the HEAD lookup and the cached commit graph,
 * with one row per ref. Pull request refs get their own row type, and local branches get upstream
 * and ahead/behind counts from the graph. Annotated tags also get a message record. All refs go
 * into the full set, but only local branches and tags are listed. The HEAD row, or a detached HEAD
 * row, seeds the order markers, and the provider state starts empty.
 */
package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Loads what the history panel shows of a repository: the refs with git, ahead/behind from the commit graph. */
final class RepoStateLoader {
	private final RepositoryModel model;
	private final NodeSource source;
	/** The repository's commit graph. */
	final CommitNetCache cache;

	RepoStateLoader(@NotNull RepositoryModel model) {
		this.model = model;
		this.source = new NodeSource(model.getRepository());
		this.cache = new CommitNetCache((refs, remotes, nodes, net, c) -> {
		});
	}

	/** Runs off the UI thread; reports each step to the progress. The pull requests are added by the caller. */
	@NotNull
	RepoState load(@NotNull ProgressRegistry progress) throws GitHubException {
		final Path root = model.getRepository().getPath();
		progress.fire("branches and tags", true);
		// Fields are tab-separated: name, object type, 'signed' or empty, object id plus peeled
		// id, subject.
		final List<String> lines = GitEnvironment.DEFAULT.run(root, 0, "for-each-ref",
				"--format=%(refname)%09%(objecttype)%09%(if)%(contents:signature)%(then)signed%(end)%09%(objectname) %(*objectname)%09%(contents:subject)");
		// With -q, symbolic-ref prints nothing when HEAD is not symbolic, so an empty result means
		// no current branch.
		final List<String> head = GitEnvironment.DEFAULT.run(root, 1, "symbolic-ref", "-q", "HEAD");
		final GitRef current = head.isEmpty() ? null : GitRef.of(head.getFirst());
		// Detached only when HEAD names no branch yet still resolves to a commit.
		final boolean detached = current == null && !GitEnvironment.DEFAULT.run(root, 1, "rev-parse", "-q", "--verify", "HEAD").isEmpty();
		progress.fire("commit graph", true);
		// The graph must be updated before the loop, which reads branch states from it.
		source.update(cache, CancelToken.NONE);

		final Source refSource = new Source(root);
		final List<SpecialRefBase> all = new ArrayList<>();
		final List<SpecialRefBase> listed = new ArrayList<>();
		final Map<GitRef, TagInfo> tags = new HashMap<>();
		final Map<GitRef, CommitId> commits = new HashMap<>();
		SpecialRefBase headRow = null;
		for (String line : lines) {
			// The limit of 5 keeps any tabs inside the subject in the last field.
			final String[] fields = line.split("\t", 5);
			final GitRef ref = GitRef.of(fields[0]);
			final SpecialRefBase row;
			// Tested before the branch checks, since a remote's pull ref is also a remote branch.
			if (RefOrder.isPullRequest(ref)) {
				row = new PullRequestRef(refSource, ref);
			}
			else if (ref.isLocalBranch()) {
				// Without a state in the graph, the branch shows no upstream and 0 ahead and
				// behind.
				final BranchState state = (BranchState) cache.runOnNet(ctx -> ctx.findRefState(ref));
				row = state != null ? new ChangeNode(refSource, ref, state.getTrackedRef(), state.ahead(), state.behind())
						: new ChangeNode(refSource, ref, null, 0, 0);
			}
			else {
				row = new ChangeNode(refSource, ref, null, 0, 0);
			}
			all.add(row);
			if (ref.isLocalBranch() || ref.isTag()) {
				listed.add(row);
			}
			// Only annotated tags have object type tag; lightweight tags get no TagInfo.
			if (ref.isTag() && fields[1].equals("tag")) {
				tags.put(ref, new TagInfo(ref.getShortName(), fields[4], fields[2].equals("signed")));
			}
			final String[] ids = fields[3].split(" ");
			// For an annotated tag the last id is the peeled commit, e.g. 'a1 c3' gives c3; for
			// other refs the peeled id is empty, split drops the trailing empty string, and the
			// object id remains.
			commits.put(ref, CommitId.of(ids[ids.length - 1]));
			if (ref.equals(current)) {
				headRow = row;
			}
		}
		if (detached) {
			// A detached HEAD gets its own row, which is listed and becomes the head row.
			headRow = new DefaultRef(refSource);
			all.add(headRow);
			listed.add(headRow);
		}

		final Map<GitRef, ChangeStat> markers = new HashMap<>();
		if (headRow != null) {
			markers.put(headRow.getRef(), headRow);
			// The ref that the head row's getLocalBranch returns is marked with the head row too.
			if (headRow instanceof ChangeNode node && node.getLocalBranch() != null) {
				markers.put(node.getLocalBranch(), headRow);
			}
		}
		// Null when HEAD names no branch.
		model.setCurrentBranch(current);
		return new RepoState(new RepoState.Refs(all, headRow), new RepoState.Refs(listed, headRow), ProviderState.empty(root), new LabelFormatter(),
				new RefOrder(headRow != null ? headRow.getRef() : null, markers), tags, commits);
	}

}
