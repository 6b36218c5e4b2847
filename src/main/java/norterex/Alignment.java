package norterex;

import org.eclipse.swt.SWT;

/** How a control is aligned in its layout cell; {@code swt} is the SWT GridData alignment. */
public enum Alignment {
	BEGIN(SWT.BEGINNING), FILL(SWT.FILL);

	final int swt;

	Alignment(int swt) {
		this.swt = swt;
	}
}
