package norterex;

import java.nio.file.Path;

/** Identifies a repository's commit net by its git directory. */
public record NetKey(Path gitDir) {
}
