/*
 * Creates a read-only, bordered, multi-line text with both scroll bars for command output. It sets
 * the same margin on all four sides and takes the font from the styles. The caller's filler then
 * populates the text before it is returned.
 */
package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class OutputViews {
	/** A read-only text for command output, filled by the filler. */
	public static @NotNull StyledText createText(int margin, @NotNull Styles styles, @NotNull Composite parent, @NotNull Consumer<StyledText> filler) {
		final StyledText text = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		text.setMargins(margin, margin, margin, margin);
		text.setFont(styles.getTextFont(parent.getDisplay()));
		filler.accept(text);
		return text;
	}
}
