/*
 * isEnabled reads the current value of the ProviderState property each constant maps to, for
 * instance sourceBranch to ANCHOR_REVIEWER, without caching it.
 */
package norterex;

/** Where pull requests are anchored, from the ANCHOR_* properties. */
enum EntryOption {
	remoteRefs, targetBranch, sourceBranch, ownBranch, otherBranch;

	boolean isEnabled() {
		return switch (this) {
			case remoteRefs -> ProviderState.ANCHOR_REMOTE_SOURCE.getValue();
			case targetBranch -> ProviderState.ANCHOR_ASSIGNED.getValue();
			case sourceBranch -> ProviderState.ANCHOR_REVIEWER.getValue();
			case ownBranch -> ProviderState.ANCHOR_AUTHOR.getValue();
			case otherBranch -> ProviderState.ANCHOR_OTHER.getValue();
		};
	}
}
