package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A repository's refs, commits and subtree commits, read with the git CLI; runs the commit net's updates. */
public final class NodeSource {
	private static final Logger log = LoggerFactory.getLogger("norterex.commitnet");
	private final Repository repository;
	private final SubtreeRoots subtreeRoots = new SubtreeRoots();
	private RefState refs = RefState.empty();

	public NodeSource(@NotNull Repository repository) {
		this.repository = repository;
	}

	public Repository getRepository() {
		return repository;
	}

	/** Reads refs, HEAD, remotes and the shallow boundary, loads the new commits and recomputes the cache. */
	public void update(@NotNull CommitNetCache cache, @NotNull CancelToken cancel) throws GitHubException {
		refs = readRefs();
		final ShallowState shallow = readShallow();
		final CommitNet last = cache.isLoaded() ? cache.commitNet : null;
		// a changed shallow boundary changes loaded history: start a new graph
		final CommitGraph graph = last != null && last.getShallowState().equals(shallow) ? last.getGraph() : new CommitGraph();
		cache.update(refs, Collections.emptySet(), false, cache.newNet(graph, shallow), this, subtreeRoots, cancel, log::info);
	}

	@Nullable CommitId resolve(@NotNull GitRef ref) {
		return refs.resolve(ref);
	}

	RefState readRefs() throws GitHubException {
		final Map<GitRef, CommitId> commits = new HashMap<>();
		for (String line : git(0, "for-each-ref", "--format=%(objecttype) %(objectname) %(*objecttype) %(*objectname) %(symref) %(refname)", "refs/heads", "refs/remotes", "refs/tags")) {
			final String[] f = line.split(" ", 6);
			final String id = f[0].equals("commit") ? f[1] : f[2].equals("commit") ? f[3] : null;
			if (id != null && f[4].isEmpty()) commits.put(GitRef.of(f[5]), CommitId.of(id));
		}
		final List<String> head = git(1, "symbolic-ref", "-q", "HEAD");
		final List<String> headId = git(1, "rev-parse", "-q", "--verify", "HEAD");
		return new RefState(commits, head.isEmpty() ? null : GitRef.of(head.getFirst()), headId.isEmpty() ? null : CommitId.of(headId.getFirst()),
				RemoteConfig.parse(git(1, "config", "--get-regexp", "^(remote|branch)\\.")));
	}

	ShallowState readShallow() throws GitHubException {
		final Path file = repository.getPath().resolve(git(0, "rev-parse", "--git-path", "shallow").getFirst());
		final Set<CommitId> ids = new HashSet<>();
		try {
			if (Files.exists(file)) Files.readAllLines(file).stream().filter(l -> !l.isBlank()).forEach(l -> ids.add(CommitId.of(l.strip())));
		}
		catch (IOException e) {
			throw new GitHubException("Cannot read " + file, e.getMessage(), e);
		}
		return ShallowState.of(ids);
	}

	/** The commits reachable from the starts but not from the loaded commits, children first: id, subject, parents. */
	List<String[]> loadCommits(Collection<CommitId> starts, Collection<CommitId> loaded) throws GitHubException {
		final List<String> args = new ArrayList<>(List.of("rev-list", "--topo-order", "--parents", "--format=>%s"));
		starts.forEach(id -> args.add(id.getHash()));
		args.add("--not");
		loaded.forEach(id -> args.add(id.getHash()));
		final List<String[]> records = new ArrayList<>();
		String[] ids = null;
		for (String line : git(0, args.toArray(String[]::new))) {
			if (line.startsWith(">") && ids != null) {
				final String[] record = new String[ids.length];
				record[0] = ids[1];
				record[1] = line.substring(1);
				System.arraycopy(ids, 2, record, 2, ids.length - 2);
				records.add(record);
			}
			else if (line.startsWith("commit ")) ids = line.split(" ");
		}
		return records;
	}

	/** The split commits named by subtree commits between the tips and the excluded, with their prefixes; a missing split: the commit naming it. */
	Map<CommitId, ObjectType> findSubtreeSplits(Collection<CommitId> tips, Collection<CommitId> excluded) throws GitHubException {
		final List<String> args = new ArrayList<>(List.of("log", "--format=%x01%H%n%B", "-E", "--grep=^git-subtree-dir:"));
		tips.forEach(id -> args.add(id.getHash()));
		args.add("--not");
		excluded.forEach(id -> args.add(id.getHash()));
		final Map<String, String> carriers = new HashMap<>();
		final Map<String, ObjectType> splits = new HashMap<>();
		String commit = null;
		String dir = null;
		for (String line : git(0, args.toArray(String[]::new))) {
			if (line.startsWith("\u0001")) commit = line.substring(1);
			else if (line.startsWith("git-subtree-dir:")) dir = line.substring(16).strip();
			else if (line.startsWith("git-subtree-split:") && dir != null) {
				splits.put(line.substring(18).strip(), ObjectType.of(dir));
				carriers.put(line.substring(18).strip(), commit);
			}
		}
		final Map<CommitId, ObjectType> result = new HashMap<>();
		if (splits.isEmpty()) return result;
		final List<String> present = new ArrayList<>(List.of("rev-list", "--no-walk", "--ignore-missing"));
		present.addAll(splits.keySet());
		final Set<String> found = new HashSet<>(git(0, present.toArray(String[]::new)));
		splits.forEach((split, prefix) -> result.put(CommitId.of(found.contains(split) ? split : carriers.get(split)), prefix));
		return result;
	}

	private List<String> git(int maxExit, String... args) throws GitHubException {
		return GitEnvironment.DEFAULT.run(repository.getPath(), maxExit, args);
	}
}
