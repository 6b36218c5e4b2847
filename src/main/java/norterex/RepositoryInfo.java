package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/** The facts about a repository the hosting parts keep per repository: its git directory. */
public record RepositoryInfo(@NotNull Path gitDir) {
}
