/*
 * Error sink for git mv that turns the "not under version control" fatal line into a regular ref
 * line and leaves every other error line to the parent.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class MoveOutputHandler extends CommandSink {

    MoveOutputHandler(MoveCommand moveCommand, OutputHandler out, ErrorHandler err, boolean stripType) {
        super(out, err, stripType);
    }

    @Override
    public void onError(@NotNull String errorLine) {
        final String pathErrorPrefix = "fatal: not under version control, source=";
        if (errorLine.startsWith(pathErrorPrefix)) {
            // pass this message on as regular output without the "fatal: " prefix
            final String rawErrorLine = errorLine.substring("fatal: ".length());
            super.addRefLine(rawErrorLine);
            return;
        }

        super.onError(errorLine);
    }

}
