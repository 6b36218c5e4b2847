/*
 * Defines an operation run against a hosting provider, with a default no-op cleanup hook, and
 * builds the user-facing error text for a failed operation.
 */
package norterex;

import java.util.List;

import javax.net.ssl.SSLException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An operation on a hosting provider.
 */
public interface HostingProviderOperation {
	void execute(@NotNull OperationMonitor monitor, @NotNull RequestSettings settings) throws OperationException;

	static String buildErrorMessage(@NotNull String remoteHost, Exception e, @Nullable ProviderMatch repositoryId) {
		StringBuilder sb = new StringBuilder();

		// Suggestions appear only when a provider was chosen and more than one candidate exists.
		// For example, candidates A, B and C with A chosen yield "The hosting providers 'B', 'C'
		// may be suitable instead."
		boolean multipleSuggestions = repositoryId != null && repositoryId.getChosenProvider() != null && repositoryId.getCandidates().size() > 1;

		if (multipleSuggestions) {
			sb.append("Your chosen hosting provider '").append(Assertions.notNull(repositoryId.getChosenProvider()).getDisplayName()).append("' is probably invalid for this repository.");
			sb.append("\n\n");

			sb.append("The hosting provider");

			List suggestions = repositoryId.getCandidates().stream()
				.filter(candidate -> !candidate.getProvider().getId().equals(Assertions.notNull(repositoryId.getChosenProvider()).getId()))
				.map(candidate -> "'" + candidate.getProvider().getDisplayName() + "'")
				.toList();

			if (suggestions.size() > 1) {
				sb.append("s");
			}

			sb.append(" ").append(String.join(", ", suggestions)).append(" may be suitable instead.");
			sb.append("\n\n");

			sb.append("Review your selection of the hosting provider, as well as your hosting provider settings in the preferences.");
		} else {
			sb.append("Your NorteRex Hosting Provider configuration for ").append(remoteHost).append(" is probably invalid.");
			sb.append("\n\n");

			sb.append("Review your settings in the Preferences.");
		}

		// Details are appended unless the message is null, the error is an HTTP 4xx status such as
		// 404, or it is an SSLException; a 500 response keeps its details.
		String errorDetail = e.getMessage();
		if (errorDetail == null) {
			return sb.toString();
		} else if (e instanceof HttpException httpError) {
			int code = httpError.getStatusCode();
			if (code >= 400 && code < 500) {
				return sb.toString();
			}
		} else if (e instanceof SSLException) {
			return sb.toString();
		}

		sb.append("\n\nError details:\n\n");
		sb.append(errorDetail);
		return sb.toString();
	}

	/**
	 * HostingProviderManager.runOperation calls this in a finally block after execute.
	 */
	default void cleanup() {
	}

}
