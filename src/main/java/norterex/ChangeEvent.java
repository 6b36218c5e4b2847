/*
 * Builds a pull request from GitHub's REST JSON. The constructor copies the number, title,
 * html_url, state, head ref name and the base and head SHAs into Change and keeps the JSON. The
 * two sides, the assignee and requested-reviewer logins and the author login are read from that
 * JSON again on each call. withComment returns a copy sharing project, JSON and flags.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A GitHub pull request as seen from the repository's project, optionally with one of its review comments. */
public class ChangeEvent extends Change {
	final ProjectId project;
	final JsonObject json;
	private final Set<ReviewFlag> flags;
	final @Nullable JsonObject comment;

	public ChangeEvent(@NotNull ProjectId project, @NotNull JsonObject json, @NotNull Set<ReviewFlag> flags, @Nullable JsonObject comment) {
		// Closed means any state other than "open"; the source is the head ref name. A missing
		// field makes the constructor throw, because get returns null.
		super(json.get("number").getAsLong(), json.get("title").getAsString(), json.get("html_url").getAsString(),
				!"open".equals(json.get("state").getAsString()), end(json, "head").get("ref").getAsString(),
				CommitId.of(end(json, "base").get("sha").getAsString()), CommitId.of(end(json, "head").get("sha").getAsString()));
		this.project = project;
		this.json = json;
		this.flags = flags;
		this.comment = comment;
	}

	private static JsonObject end(JsonObject json, String name) {
		return json.getAsJsonObject(name);
	}

	/** This pull request with the given review comment ({body, path, line} to write; with id once written). */
	public @NotNull ChangeEvent withComment(@Nullable JsonObject comment) {
		return new ChangeEvent(project, json, flags, comment);
	}

	public @NotNull Object getChangeId() {
		return number;
	}

	public @NotNull Side getProject() {
		// The project side has no ref and points at the head commit.
		return new Side(project, GitRef.NONE, head, number);
	}

	public @NotNull Side getLeft() {
		return side("base");
	}

	public @NotNull Side getRight() {
		return side("head");
	}

	private Side side(String name) {
		final JsonObject end = end(json, name);
		final JsonElement repo = end.get("repo");
		// A missing or non-object repo gives an empty project path.
		final String path = repo != null && repo.isJsonObject() ? repo.getAsJsonObject().get("full_name").getAsString() : "";
		// The host comes from this project and the path from the repo's full_name, like
		// "owner/repo".
		return new Side(new ProjectId(project.getHost(), path), GitRef.parse(end.get("ref").getAsString()), CommitId.of(end.get("sha").getAsString()), number);
	}

	public @NotNull Set<BranchName> getTargetBranches() {
		// Returns the assignees' logins; getSourceBranches returns the requested reviewers'
		// logins.
		return logins("assignees");
	}

	public @NotNull Set<BranchName> getSourceBranches() {
		return logins("requested_reviewers");
	}

	public @NotNull Set<ReviewFlag> getFlags() {
		return flags;
	}

	public @NotNull BranchName getBranch() {
		// The author's login from the user object.
		return new BranchName(json.getAsJsonObject("user").get("login").getAsString());
	}

	private Set<BranchName> logins(String key) {
		final Set<BranchName> logins = new LinkedHashSet<>();
		// An absent or non-array key gives an empty set; the LinkedHashSet keeps JSON order and
		// drops repeated logins, since the record compares by name.
		if (json.get(key) != null && json.get(key).isJsonArray()) {
			json.getAsJsonArray(key).forEach(user -> logins.add(new BranchName(user.getAsJsonObject().get("login").getAsString())));
		}
		return logins;
	}

	/** One end of the pull request: its project, branch and commit. */
	public record Side(@NotNull ProjectId getProjectId, @NotNull GitRef getRef, @NotNull CommitId commit, long getId) {
		public @NotNull Maybe<CommitId> getBranchRef() {
			return Maybe.of(commit);
		}
	}
}
