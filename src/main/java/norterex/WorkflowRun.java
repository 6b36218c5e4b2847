/*
 * Holds one workflow run as fixed values: numeric id, run number as text, workflow name, git ref,
 * commit, status, an optional finish time, a web URL and a pull-request flag. Every field is final
 * and is set once by the constructor. Getters return the stored references, and toString joins all
 * fields into one semicolon-separated line.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkflowRun {

  private final long id;
  private final String number;
  @NotNull private final String workflowName;
  @NotNull private final GitRef ref;
  @NotNull private final CommitId commit;
  @NotNull private final RunStatus status;
  /**
   * The only field marked nullable; a null value prints as "finished=null" in toString.
   */
  @Nullable private final Date finished;
  @NotNull private final String webUrl;
  private final boolean pullRequest;

  /**
   * Stores each argument as given, with no checks or copies, including the mutable Date.
   */
  public WorkflowRun(
      final long id,
      @NotNull final String number,
      @NotNull final String workflowName,
      @NotNull final GitRef ref,
      @NotNull final CommitId commit,
      @NotNull final RunStatus status,
      @Nullable final Date finished,
      @NotNull final String webUrl,
      final boolean pullRequest) {
    this.id = id;
    this.number = number;
    this.workflowName = workflowName;
    this.ref = ref;
    this.commit = commit;
    this.status = status;
    this.finished = finished;
    this.webUrl = webUrl;
    this.pullRequest = pullRequest;
  }

  @Override
  public String toString() {
    // For example, id 7 with number "42" starts "id=7;number=42;workflowName=..."; enums and
    // objects print through their own toString.
    return "id=" + id
        + ";number=" + number
        + ";workflowName=" + workflowName
        + ";status=" + status
        + ";ref=" + ref
        + ";commit=" + commit
        + ";finished=" + finished
        + ";webUrl=" + webUrl
        + ";pullRequest=" + pullRequest;
  }

  @NotNull
  public String getNumber() {
    return number;
  }

  @NotNull
  public String getWorkflowName() {
    return workflowName;
  }

  @NotNull
  public GitRef getRef() {
    return ref;
  }

  @NotNull
  public CommitId getCommit() {
    return commit;
  }

  @NotNull
  public RunStatus getStatus() {
    return status;
  }

  @Nullable
  public Date getFinished() {
    return finished;
  }

  @NotNull
  public String getWebUrl() {
    return webUrl;
  }

  public boolean isPullRequest() {
    return pullRequest;
  }
}
