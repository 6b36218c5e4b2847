package norterex;

import org.eclipse.swt.widgets.Text;

/** The text field of a filter. */
public record FilterText(Text text) {
}
