package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The branches and tags with their commits (tags peeled), and HEAD. */
public class RefSnapshot {
	static final GitRef HEAD = GitRef.of("HEAD");
	final Map<GitRef, CommitId> commits;
	final @Nullable GitRef head;
	final @Nullable CommitId headCommit;

	RefSnapshot(@NotNull Map<GitRef, CommitId> commits, @Nullable GitRef head, @Nullable CommitId headCommit) {
		this.commits = commits;
		this.head = head;
		this.headCommit = headCommit;
	}

	/** The branch HEAD is on; when detached, null or (asked for) HEAD itself. */
	public @Nullable GitRef getHead(boolean orDetached) {
		return head == null && orDetached && headCommit != null ? HEAD : head;
	}

	/** The refs whose commits the net loads, HEAD included. */
	public Collection<GitRef> getRootRefs() {
		final Collection<GitRef> refs = new ArrayList<>(commits.keySet());
		if (headCommit != null) refs.add(HEAD);
		return refs;
	}

	public Collection<GitRef> getRefs() {
		return commits.keySet();
	}

	public @Nullable CommitId resolve(@NotNull GitRef ref) {
		return ref.equals(HEAD) ? headCommit : commits.get(ref);
	}
}
