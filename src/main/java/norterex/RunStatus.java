/*
 * Lists three states a WorkflowRun can report.
 */
package norterex;

public enum RunStatus {
  success,
  failure,
  pending
}
