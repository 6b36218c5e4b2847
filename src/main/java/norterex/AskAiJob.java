/*
 * Defines the action that starts the Ask AI flow. It holds everything the flow needs, and its
 * execute method only submits an AskAiJobRunner to the background runner. The runner reads these
 * fields to load note state and build the dialog.
 */
package norterex;

import java.util.List;

class AskAiJob extends Action {
    final BackgroundTaskRunner taskRunner;
    final Repository repo;
    final List<CommitId> commitSet;
    final List<CommitInfo> commits;
    final AiConfiguration settings;
    final AskAiPromptHistory promptHistory;
    final UiContext uiContext;
    final AiAnnotationService executor;
    final AskAiFinishedListener onFinished;

    AskAiJob(
            String name,
            BackgroundTaskRunner taskRunner,
            Repository repo,
            List<CommitId> commitSet,
            List<CommitInfo> commits,
            AiConfiguration settings,
            AskAiPromptHistory promptHistory,
            UiContext uiContext,
            AiAnnotationService executor,
            AskAiFinishedListener onFinished
    ) {
        super(name);
        this.taskRunner = taskRunner;
        this.repo = repo;
        this.commitSet = commitSet;
        this.commits = commits;
        this.settings = settings;
        this.promptHistory = promptHistory;
        this.uiContext = uiContext;
        this.executor = executor;
        this.onFinished = onFinished;
    }

    /**
     * No repository work happens on the calling thread; all loading is done by the submitted
     * runner.
     */
    @Override
    protected void execute() {
        taskRunner.submit(new AskAiJobRunner(this));
    }
}
