package norterex;

/** Resolves the identities and credentials used for a repository's remotes. */
public interface IdentResolver {
}
