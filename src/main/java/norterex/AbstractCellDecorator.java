/*
 * Base for cell decorators: it keeps the view context and wraps a cell icon with a spacer when
 * decoration is enabled and the change is special.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractCellDecorator extends SortComparator {
	protected final ViewContext context;


	protected AbstractCellDecorator(@NotNull ViewContext context) {
		super("");
		this.context = context;
	}


	@Override
	public final int compare(@NotNull Object left, @NotNull Object right, boolean isDescending) {
		// Comparing is not supported; every call throws.
		throw new AppException();
	}


	protected Icon decorate(Icon icon, ChangeStat change, int textHeight) {
		if (BaseItem.isDecorationEnabled()
				&& SpecialRefBase.isSpecial(change)) {
			var spacer = new CellIcon(true, textHeight);
			return new PaddedCellRenderer(this, icon, spacer);
		}

		return icon;
	}
}
