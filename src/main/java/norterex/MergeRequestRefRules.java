package norterex;

/** The web pages below a project: a commit, a branch, any ref. */
final class MergeRequestRefRules {
	static final ObjectType headRule = GitHubHistory.COMMIT_TYPE;
	/**
	 * Base and fallback both use the tree type; only head uses the commit type.
	 */
	static final ObjectType baseRule = GitHubHistory.TREE_TYPE;
	static final ObjectType fallbackRule = GitHubHistory.TREE_TYPE;
}
