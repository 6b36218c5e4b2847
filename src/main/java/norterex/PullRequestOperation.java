package norterex;

/** Work on a pull request at the hosting site. */
public interface PullRequestOperation {
	void run() throws GitHubException;
}
