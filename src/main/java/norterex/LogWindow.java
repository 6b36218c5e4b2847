/*
 * Opens a shell that holds one history page in log mode for a repository. The window is registered
 * with the repository model as an open repository until the shell is disposed. Its location and
 * repository are both read back from the page's model.
 */
package norterex;

import java.nio.file.Path;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/** A window with only the history of one repository. */
public final class LogWindow implements OpenRepository {
	private final HistoryPage page;

	LogWindow(@NotNull Display display, @NotNull AppContext context, @NotNull Repository repository) {
		final Shell shell = new Shell(display);
		shell.setText(repository.getName() + " - Log - NorteRex");
		shell.setSize(700, 600);
		shell.setLayout(new FillLayout());
		page = new HistoryPage(shell, context, repository, HistoryMode.log);
		// Registered before the shell opens, so the window counts as open at once; the dispose
		// listener undoes the registration.
		RepositoryModel.opened(this);
		shell.addDisposeListener(e -> RepositoryModel.closed(this));
		shell.open();
		// The refresh runs only after the page and the shell exist.
		page.refresh();
	}

	@Override
	public @NotNull Path getLocation() {
		return page.model.getRepository().getPath();
	}

	@Override
	public @NotNull Repository getRepository() {
		return page.model.getRepository();
	}
}
