/*
 * Holds the known provider kinds: GitHub, whose requests are called pull requests.
 */
package norterex;

final class Kinds {
	static final ProviderKind GITHUB = new ProviderKind("GitHub", "pull requests");
}
