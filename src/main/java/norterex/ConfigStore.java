package norterex;

/** The repository configuration commands read (e.g. for commit messages). */
public interface ConfigStore {
}
