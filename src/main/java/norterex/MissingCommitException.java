/*
 * The failure for a commit node that could not be found; it keeps the node for handlers to read.
 */
package norterex;

public class MissingCommitException extends GitHubException {
	private final CommitNode node;

	public MissingCommitException(CommitNode node) {
		// The message names the node's id.
		super("Missing commit " + node.getId());
		this.node = node;
	}

	public CommitNode getNode() {
		return node;
	}
}
