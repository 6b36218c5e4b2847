package norterex;

import java.nio.file.Path;

/** Told of a file that could not be deleted. */
public interface DeleteHandler {
	DeleteHandler DEFAULT = path -> LoggerFactory.getLogger("norterex.files").debug("Could not delete " + path);

	void failed(Path path);
}
