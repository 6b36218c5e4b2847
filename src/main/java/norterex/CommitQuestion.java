/*
 * Fills a request's prompt template with a commit's diff and message, then passes the prompt with
 * the request's model, timeout and debug flag to the annotation service.
 */
package norterex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A question about one commit: the prompt with {{ gitDiff }} and {{ commitMessage }} filled in. */
public final class CommitQuestion {
	/**
	 * Matches only "{{ gitDiff }}" or "{{ commitMessage }}" with single spaces; other spellings
	 * are left as text.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{\\{ (gitDiff|commitMessage) }}");
	final CommitInfo commit;
	private final String diff;
	private final AskAiRequest request;
	private final AiAnnotationService service;

	public CommitQuestion(@NotNull CommitInfo commit, @NotNull String diff, @NotNull Repository repository, @NotNull AskAiRequest request, @NotNull AiAnnotationService service) {
		this.commit = commit;
		this.diff = diff;
		this.request = request;
		this.service = service;
	}

	@NotNull String getPrompt() {
		// quoteReplacement keeps "$" and "\" in diffs and messages literal instead of reading them
		// as group references.
		return PLACEHOLDER.matcher(request.getPrompt()).replaceAll(m -> Matcher.quoteReplacement(m.group(1).equals("gitDiff") ? diff : commit.getMessage()));
	}

	public @NotNull String ask(@Nullable TaskContext context) throws GitHubException {
		return service.ask(request.getModel(), getPrompt(), request.getTimeout(), request.isWriteDebugLog());
	}
}
