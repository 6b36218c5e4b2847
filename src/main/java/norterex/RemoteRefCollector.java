/*
 * Parses ls-remote style lines of the form "value TAB name" into two maps, one from plain refs to
 * resolved commit ids and one for symbolic refs, and keeps "remote: " error lines as messages. The
 * RemoteRefs getters return the live maps, and getOutputText appends the remote messages after the
 * parent's output text.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RemoteRefCollector extends CommandSink implements RemoteRefs {

    private final Map refsByName = new HashMap();
    /**
     * Maps the ref named in the second column to the ref given after "ref: " in the first column.
     */
    private final Map symbolicRefs = new HashMap();
    private final StringBuilder remoteMessages = new StringBuilder();

    @NotNull
    private final Settings objectResolver;

    protected RemoteRefCollector(@NotNull OutputHandler out, @NotNull Settings objectResolver) {
        super(out, null);
        this.objectResolver = objectResolver;
    }

    @Override
    public void addRefLine(@NotNull String refLine) {
        final String[] sha1AndName = refLine.split("\t");

        // Lines that do not split into exactly two parts are logged and skipped, such as "abc" or
        // "a\tb\tc".
        if (sha1AndName.length != 2) {
            LOGGER.debug("Strange ls-remote line received: " + refLine);
            return;
        }
        // Example: "ref: refs/heads/main\tHEAD" stores HEAD -> refs/heads/main and never reaches
        // commit resolution.
        if (sha1AndName[0].startsWith("ref: ")) {
            final GitRef targetRef = GitRef.of(sha1AndName[1]);
            final String sourceRefName = sha1AndName[0].substring("ref: ".length());
            final GitRef sourceRef = GitRef.of(sourceRefName);
            symbolicRefs.put(targetRef, sourceRef);
            return;
        }

        final CommitId commitId;
        try {
            // A value that cannot be resolved is logged and the line dropped; a null result is
            // also dropped below.
            commitId = objectResolver.resolveObject(sha1AndName[0]);
        }
        catch (GitHubException e) {
            LOGGER.debug(e.getMessage());
            return;
        }

        final GitRef ref = GitRef.of(sha1AndName[1]);
        if (commitId != null) {
            refsByName.put(ref, commitId);
        }
        else {
            LOGGER.debug("Ignoring NULL ref '" + ref + "'");
        }
    }

    @Override
    public void onError(@NotNull String errorLine) {
        super.onError(errorLine);
        // Every error line still goes to the parent; remote lines are also stored without their
        // prefix, one per line.
        if (errorLine.startsWith("remote: ")) {
            remoteMessages.append(errorLine.substring("remote: ".length())).append("\n");
        }
    }

    @Override
    @Nullable
    public String getOutputText() {
        final StringBuilder s = new StringBuilder();
        final String outErrorText = super.getOutputText();
        if (outErrorText != null) {
            s.append(outErrorText);
        }

        // A blank line separates the remote messages from the parent text, and trim strips that
        // separator when the parent text is null. The result is therefore never null, but it may
        // be empty.
        final String commandText = TextUtils.nonBlankOrNull(remoteMessages.toString());
        if (commandText != null) {
            s.append("\n\n").append(commandText);
        }
        return s.toString().trim();
    }

    @Override
    public Set getRefNames() {
        return refsByName.keySet();
    }

    @Override
    public Map getRefs() {
        return refsByName;
    }

    @Override
    public Map getSymbolicRefs() {
        return symbolicRefs;
    }



}
