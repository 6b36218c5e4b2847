/*
 * Prepares the Ask AI dialog in the background, then opens it. Within one client environment it
 * works out the selected commit set, builds the matching targets from the job's commits and
 * records which of those commits already carry a note under NOTES_REF. It returns a UI action that
 * constructs AskAiCommitPage from these results and opens it with an AskAiDialogCallback.
 */
package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class AskAiJobRunner implements BackgroundTask {
    final AskAiJob job;

    AskAiJobRunner(AskAiJob job) {
        this.job = job;
    }

    @Override
    @NotNull
    public UiAction run(
            @NotNull ClientEnvironmentFactory factory,
            @NotNull TaskContext runContext,
            @NotNull TaskProgress resultSink,
            @NotNull ProgressMonitor monitor
    )
            throws GitHubException {
        // Each holder stays unset unless its branch below fills it: one commit fills only the
        // single target, two fill pair and multi, three or more fill only multi.
        Holder singleCommitNote = new Holder();
        Holder commitPairNote = new Holder();
        Holder multiCommitNote = new Holder();

        Set<CommitId> existingNoteCommits =
                new HashSet<>();
        Set<CommitId> selected;
        try (ClientEnvironment ge = factory.createClientEnvironment(job.repo)) {
            RepositoryHandle conn =
                    ge.getClient().getRepository();

            // An explicit commit set wins. A single commit collects its set from the repository.
            // Several commits without a set give an empty completion set.
            if (job.commitSet != null) {
                selected = new HashSet<>(job.commitSet);
            } else if (job.commits.size() == 1) {
                selected = CommitSets.collect(
                        job.commits.getFirst(), false, conn);
            } else {
                selected = Set.of();
            }

            if (job.commits.size() == 1) {
                singleCommitNote.set(
                        new SingleCommitTarget(job.commits.getFirst(),
                                job.commitSet));
            } else if (job.commits.size() == 2) {
                commitPairNote.set(CommitPairTarget.create(
                        job.commits.get(0),
                        job.commits.get(1),
                        conn));
                multiCommitNote.set(
                        new MultiCommitTarget(job.commits));
            } else {
                multiCommitNote.set(
                        new MultiCommitTarget(job.commits));
            }

            // commits that already carry an Ask AI note
            NotesLookup notes =
                    NotesLookup.load(conn,
                            Set.of(AiConfiguration.NOTES_REF));
            // Only the job's own commits are checked, so the set never holds ids outside the
            // dialog's targets.
            for (CommitInfo md : job.commits) {
                CommitId mdId = md.getId();
                if (notes.hasNote(AiConfiguration.NOTES_REF, mdId))
                    existingNoteCommits.add(mdId);
            }
        }

        // Copied into locals so the returned UI action can capture them.
        AiConfiguration settings = this.job.settings;
        AskAiPromptHistory promptHistory = this.job.promptHistory;
        UiContext uiContext = this.job.uiContext;
        Repository repo = this.job.repo;
        AiAnnotationService executor = this.job.executor;
        BackgroundTaskRunner taskRunner = this.job.taskRunner;
        AskAiFinishedListener onFinished = this.job.onFinished;

        // The page is built only when the UI action runs, using the monitor passed to the action.
        return (m) -> {
            AskAiCommitPage promptPage =
                    new AskAiCommitPage(settings, promptHistory,
                            selected, (SingleCommitTarget) singleCommitNote.get(),
                            (CommitPairTarget) commitPairNote.get(),
                            (MultiCommitTarget) multiCommitNote.get(),
                            existingNoteCommits, m);
            promptPage.configure("aiAsk", uiContext);
            promptPage.open(new AskAiDialogCallback(this, promptPage,
                    repo, executor, taskRunner, uiContext, onFinished));
        };
    }
}
