package norterex;

import com.syntevo.norterex.AppContext;
import org.jetbrains.annotations.NotNull;

/** What the hosting parts reach the program's settings and services through. */
public interface RepoHandle {
	@NotNull AppContext getAppContext();
}
