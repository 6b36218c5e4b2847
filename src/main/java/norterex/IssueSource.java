/*
 * Fetches a GitHub project's open issues on the given executor, reading up to PAGE_LIMIT pages,
 * and hands them to the listener on the UI thread. On failure it shows a confirmation dialog.
 * Confirming Retry runs the caller's retry hook and then starts a new load with the same listener.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Loads a GitHub project's open issues (without pull requests) off the UI thread. */
public final class IssueSource {
	/**
	 * The number of pages read per load; any further issues are not loaded.
	 */
	private static final int PAGE_LIMIT = 10;
	private final LinkedProject project;
	private final ApiClient api;
	private final Executor executor;

	public IssueSource(@NotNull LinkedProject project, @NotNull RepositoryModel repository, @NotNull Settings settings, @NotNull ApiClient api, @NotNull Executor executor, @NotNull ProgressMonitor monitor) {
		this.project = project;
		this.api = api;
		this.executor = executor;
	}

	/** Hands the issues to the listener on the UI thread; a failure is shown with Retry, which runs retry and loads again. */
	public void load(@NotNull Consumer<? super List<IssueItem>> listener, @Nullable Runnable retry) {
		executor.execute(() -> {
			try {
				final List<IssueItem> issues = new ArrayList<>();
				for (JsonObject issue : api.open(project.repoRef()).getPages("/repos/" + project.project().getPath() + "/issues?state=open", PAGE_LIMIT)) {
					// GitHub's issues endpoint also lists pull requests, marked by a
					// "pull_request" field; those are skipped.
					if (!issue.has("pull_request")) issues.add(new IssueItem(issue.get("number").getAsInt(), issue.get("title").getAsString()));
				}
				// The list is built completely off the UI thread before it is handed over.
				ErrorDialogs.runLater(() -> listener.accept(issues), null);
			}
			catch (GitHubException | IOException | ApiException | RuntimeApiException e) {
				// Covers API, I/O and runtime API failures. A null message is shown as "null".
				ErrorDialogs.runLater(() -> new ConfirmationDialog("sgGitHubIssuesFailed", "GitHub", "Loading the issues failed.", String.valueOf(e.getMessage()), "Retry", true, null)
						.open(new DialogCallback() {
							@Override
							protected void onOk() {
								// The retry hook runs before the new load starts. Each retry
								// queues another task on the executor.
								if (retry != null) retry.run();
								load(listener, retry);
							}
						}), null);
			}
		});
	}
}
