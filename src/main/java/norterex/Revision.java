package norterex;

/** What a hosting URL can point at: a ref ({@link GitRef}) or a commit ({@link CommitTarget}). */
public interface Revision {
}
