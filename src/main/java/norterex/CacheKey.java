package norterex;

/** The key of a shared session: project and host. */
public record CacheKey(Object project, Object host) {
}
