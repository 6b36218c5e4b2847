package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A dialog with header, content and buttons; it opens without blocking and hands the chosen option to its callback. */
public abstract class BaseDialog {
	private final int style;
	private final String header;
	private final String message;
	private final DialogAction okAction;
	private @Nullable DialogAction okJob;
	private @Nullable DialogCallback callback;
	private String title = "";
	private int width = -1;
	private @Nullable String sizeKey;
	private @Nullable ConfigMap sizes;
	@Nullable Shell shell;
	private @Nullable Label messageLabel;
	protected final ModifyListener modifyListener = e -> {};

	protected BaseDialog(int style, @NotNull String key, String header, String message, @Nullable ProgressMonitor monitor) {
		this.style = style;
		this.header = header;
		this.message = message;
		okAction = new DialogAction(this, "OK", SWT.OK);
	}

	@NotNull
	protected abstract Control createDialogArea(@NotNull Composite parent);

	/** OK was chosen: closes with OK, then runs the OK action set by {@link #setOkAction}. */
	protected void okPressed() {
		close(SWT.OK);
		if (okJob != null) okJob.run();
	}

	protected void addButtons(@NotNull ButtonBar buttonBar) {
		final var ok = buttonBar.add(okAction);
		buttonBar.add(new DialogAction(this, "Cancel", SWT.CANCEL));
		ok.getShell().setDefaultButton(ok);
	}

	protected void onShown(boolean shown) {
	}

	public DialogAction getOkAction() {
		return okAction;
	}

	public void setOkAction(@NotNull DialogAction action) {
		okJob = action;
	}

	public void setTitle(String title) {
		this.title = title;
		if (shell != null) shell.setText(title);
	}

	/** The width is read from and saved to the size settings under the key. */
	public void restoreSize(@NotNull String key, int defaultWidth, @NotNull ConfigMap sizes) {
		sizeKey = key;
		this.sizes = sizes;
		width = sizes.get(key, defaultWidth);
	}

	/** A negative value shows that the dialog is busy. */
	public void setProgress(int progress) {
		if (shell != null && !shell.isDisposed()) shell.setCursor(progress < 0 ? shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT) : null);
	}

	public void open(@Nullable DialogCallback callback) {
		this.callback = callback;
		open(null, width, null);
	}

	public void open(@Nullable String helpId, int width, @Nullable ShellProvider parent) {
		if (this.width < 0) this.width = width;
		final Display display = Display.getDefault();
		shell = new Shell(parent != null ? parent.getShell() : display.getActiveShell(), style | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText(header);
		messageLabel = new Label(shell, SWT.WRAP);
		messageLabel.setText(message);
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		createDialogArea(shell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		final ButtonBar bar = new ButtonBar(shell);
		addButtons(bar);
		bar.getControl().setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		shell.addListener(SWT.Close, e -> {
			e.doit = false;
			close(SWT.CANCEL);
		});
		shell.pack();
		if (this.width > 0) shell.setSize(this.width, shell.getSize().y);
		// the message wraps at the width: the height follows it
		shell.setSize(shell.getSize().x, shell.computeSize(shell.getClientArea().width, SWT.DEFAULT).y);
		shell.open();
		onShown(true);
	}

	/** Shows the text in place of the dialog's message. */
	void showMessage(String text) {
		messageLabel.setText(text);
		shell.layout(true, true);
	}

	/** Runs the button of the option: OK goes through {@link #okPressed}. */
	void buttonPressed(int option) {
		if (option == SWT.OK) okPressed();
		else close(option);
	}

	public void close(int option) {
		if (shell == null || shell.isDisposed()) return;
		if (sizes != null) sizes.put(sizeKey, shell.getSize().x);
		shell.dispose();
		onShown(false);
		if (callback != null) callback.handleOption(option);
	}
}
