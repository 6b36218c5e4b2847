package norterex;

import org.eclipse.swt.widgets.Control;

/** A dialog field with one control to place. */
public interface Editor {
	Control getControl();
}
