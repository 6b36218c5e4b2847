package norterex;

import java.io.InputStream;
import java.io.OutputStream;

/** The standard streams of a command: what it reads and where its output is copied. */
public interface CommandStreams {
	OutputStream getOutput();

	OutputStream getError();

	InputStream getInput();
}
