/*
 * A CI run of a commit as listed: its name, branch, commit, status, date and web page.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ActionRun {
	@NotNull String getName();

	@NotNull String getBranch();

	CommitId getCommit();

	@NotNull CheckStatus getStatus();

	@Nullable Date getDate();

	@NotNull String getUrl();
}
