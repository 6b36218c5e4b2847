/*
 * Wraps three in-memory byte-array streams and hands them out through the CommandStreams getters.
 * RepoCommand.runWithStdin fills the input with a UTF-8 path list and passes empty output and
 * error buffers that collect what the command writes.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

class ProcessStreams implements CommandStreams {
    final ByteArrayOutputStream output;
    final ByteArrayOutputStream error;
    final ByteArrayInputStream input;

    ProcessStreams(RepoCommand owner, ByteArrayOutputStream output, ByteArrayOutputStream error, ByteArrayInputStream input) {
        this.output = output;
        this.error = error;
        this.input = input;
    }

    @Override
    public OutputStream getOutput() {
        return this.output;
    }

    @Override
    public OutputStream getError() {
        return this.error;
    }

    @Override
    public InputStream getInput() {
        return this.input;
    }
}
