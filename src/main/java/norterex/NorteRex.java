package norterex;

import java.nio.file.Path;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.widgets.Display;

/** The start: reads the settings, opens the main window for the repository named on the command line (or selected in the tree), runs the event loop. */
public final class NorteRex {
	private NorteRex() {
	}

	public static void main(String[] args) {
		final AppContext context = new AppContext(ConfigMap.load());
		final Display display = new Display();
		ErrorDialogs.init(display);
		final RepositoryWindow window = new RepositoryWindow(display, context, args.length > 0 ? Path.of(args[0]).toAbsolutePath() : null);
		window.open();
		while (!window.shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		display.dispose();
	}
}
