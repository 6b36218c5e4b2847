/*
 * Holds the GitLab kind, whose items are called merge requests.
 */
package norterex;

final class ProviderKinds {
	static final ProviderKind GITLAB = new ProviderKind("GitLab", "merge requests");
}
