/*
 * Action on one issue reference in a project, given a Runnable callback.
 */
package norterex;

interface IssueAction {
  void run(ProjectId project, RepoRef issue, Runnable callback);
}
