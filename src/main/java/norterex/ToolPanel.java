package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A tool window beside the main window, built when it is first opened. */
public abstract class ToolPanel {
	private final int style;
	private String title = "";
	private @Nullable ConfigMap settings;
	private @Nullable Shell shell;

	protected ToolPanel(int style, @NotNull String id, @NotNull ProgressMonitor progressMonitor) {
		this.style = style;
	}

	protected final void setTitle(@NotNull String title) {
		this.title = title;
	}

	/** The window's size is kept in the store under the key. */
	protected final void bindSettings(@NotNull String key, @NotNull ConfigMap store) {
		settings = store.getMap(key);
	}

	protected abstract void buildContent(@NotNull Shell parent);

	/** Escape presses the button. */
	protected final void setCancelButton(@NotNull Button button) {
		button.getShell().addListener(SWT.Traverse, e -> {
			if (e.detail == SWT.TRAVERSE_ESCAPE) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	/** Opens the window, or brings it to the front. */
	public void open(@NotNull Shell parent) {
		if (shell == null || shell.isDisposed()) {
			final Shell newShell = new Shell(parent, style);
			newShell.setText(title);
			newShell.setLayout(new FillLayout());
			buildContent(newShell);
			if (settings != null) {
				final ConfigMap size = settings;
				newShell.setSize(size.get("width", 700), size.get("height", 400));
				newShell.addListener(SWT.Close, e -> {
					size.put("width", newShell.getSize().x);
					size.put("height", newShell.getSize().y);
				});
			}
			shell = newShell;
		}
		shell.open();
	}
}
