package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/** What a window offers the work started from it: its repository, executor and dialog settings. */
public record RepositoryProvider(@NotNull RepositoryModel getRepository, @NotNull Executor getExecutor, @NotNull DialogContext getDialogContext) {
}
