/*
 * Command sink for merges that keeps any error message the parent sink reports and otherwise
 * treats exit code 1 as a merge stopped by conflicts.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

class MergeConflictHandler extends CommandSink {

    MergeConflictHandler(MergeCommand mergeCommand, OutputHandler out, ErrorHandler err) {
        super(out, err);
    }

    @Override
    @Nullable
    public String errorMessage(int exitCode) {
        final String errorMessage = super.errorMessage(exitCode);
        if (errorMessage != null) {
            return errorMessage;
        }

        // Reached only when the parent found no error; any other exit code returns null, meaning
        // no message.
        if (exitCode == 1) {
            return "Merging failed with conflicts.";
        }

        return null;
    }


}
