/*
 * Hands edges to a consumer in one call, which may throw GitHubException.
 */
package norterex;

public interface EdgeIterable {
	void iterate(EdgeConsumer consumer) throws GitHubException;
}
