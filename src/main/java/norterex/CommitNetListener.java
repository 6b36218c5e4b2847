package norterex;

import java.util.Set;

/** Told after each recompute of a {@link CommitNetCache}; a failure resets the cache. */
public interface CommitNetListener {
	void update(Set<GitRef> refs, RemoteConfig remotes, NodeSource source, CommitNet net, CommitNetCache cache) throws GitHubException;
}
