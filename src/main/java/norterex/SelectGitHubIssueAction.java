/*
 * When executed, reads the current project choice and links the chosen project's site to this
 * project, unless the choice came from a commit link. It then opens an issue selector for that
 * project, and the issues picked there are formatted and handed to the consumer.
 */
package norterex;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/** Offers the issues of one GitHub project; the chosen ones reach the consumer as text, one "[#N] title" per line. */
final class SelectGitHubIssueAction extends Action {
	private final Supplier<ProjectChoice> choice;
	private final ProjectId project;
	private final ProgressMonitor monitor;
	private final RepositoryModel repository;
	private final RepositoryProvider provider;
	private final Settings settings;
	private final ApiClient api;
	private final Consumer consumer;

	SelectGitHubIssueAction(String text, @NotNull Supplier<ProjectChoice> choice, @NotNull Supplier<Set> linkedRepositories, @NotNull ProjectId project, @NotNull ProgressMonitor monitor,
	                        @NotNull RepositoryModel repository, @NotNull RepositoryProvider provider, Settings settings, @NotNull ApiClient api, @NotNull Consumer consumer, String title) {
		super(text);
		this.choice = choice;
		this.project = project;
		this.monitor = monitor;
		this.repository = repository;
		this.provider = provider;
		this.settings = settings;
		this.api = api;
		this.consumer = consumer;
	}

	@Override
	protected void execute() {
		// Read when the action runs rather than when it is built, so the choice made by then is
		// used.
		final ProjectChoice chosen = choice.get();
		final LinkedProject linked = chosen.getProject();
		// remember the project's site for commits referencing it
		if (!chosen.fromCommitLink()) GitHubIssueSelector.linkIssue(linked.repoRef(), project, repository);
		// The selector calls back with the picked issues, which become one text block passed to
		// the consumer in a single call.
		new GitHubIssueSelector(linked, repository, provider, settings, api, monitor)
				.showPage(issues -> consumer.accept(GitHubIssueSelector.formatIssues((List) issues)), null);
	}
}
