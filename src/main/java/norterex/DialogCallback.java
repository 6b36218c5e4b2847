package norterex;

import org.eclipse.swt.SWT;

/** Receives the option a dialog was closed with. */
public abstract class DialogCallback {
	protected void onOk() {
	}

	protected void onCancel() {
	}

	public void handleOption(int option) {
		if (option == SWT.OK) onOk();
		else onCancel();
	}
}
