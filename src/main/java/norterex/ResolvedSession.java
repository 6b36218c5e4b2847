package norterex;

import org.jetbrains.annotations.Nullable;

/** A resolved triple: a repository with its connection and session, or what to open (pull request, ref, commit). */
public final class ResolvedSession {
	final @Nullable Object first;
	final @Nullable Object second;
	final @Nullable Object third;
	final @Nullable Connection connection;
	final @Nullable Session session;

	public ResolvedSession(@Nullable Object first, @Nullable Object second, @Nullable Object third) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.connection = second instanceof Connection c ? c : null;
		this.session = third instanceof Session s ? s : null;
	}
}
