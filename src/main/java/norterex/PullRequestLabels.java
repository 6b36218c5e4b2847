/*
 * Returns fixed English display texts for pull request actions, with one static getter per action;
 * every call of a getter returns the same literal.
 */
package norterex;

/**
 * Labels for pull request actions.
 */
public class PullRequestLabels {
    public static String getInitializeLabel() {
        return "Initialize";
    }

    public static String getCreatePullRequestLabel() {
        return "Create Pull Request";
    }

    public static String getIntegratePullRequestLabel() {
        return "Integrate Pull Request";
    }

    public static String getClosePullRequestLabel() {
        return "Close Pull Request";
    }

    public static String getDeletePullRequestLabel() {
        return "Delete Pull Request";
    }
}
