package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** A hint beside a check box, shown always or only while it is checked. */
public final class InfoDecoration {
	private final boolean whileChecked;
	private String text = "";
	private Label label;

	public InfoDecoration(boolean whileChecked) {
		this.whileChecked = whileChecked;
	}

	public void setText(String text) {
		this.text = text;
		if (label != null) label.setText(text);
	}

	void create(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText(text);
	}

	void update(boolean checked) {
		label.setVisible(!whileChecked || checked);
	}
}
