package norterex;

/** The program's services as the toolbar panels see them. */
public interface ServiceContext extends RepoHandle {
}
