/*
 * Opens the URL of the selected item's location at the repository's base ref. accepts requires a
 * selection item. isVisible needs only an applicable update state, while isEnabled also needs a
 * base ref and a passing superclass check. perform asks the backend's refs for the URL of that
 * base ref and location and opens it through Log.openUrl.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenInBranchAction extends SelectionContextAction
{
	private final HostingProviders provider;

	public OpenInBranchAction(final ActionContext context, final HostingProviders provider)
	{
		super(context);
		this.provider = provider;
	}

	@Override
	protected boolean accepts(final @NotNull GraphSelection selection)
	{
		return selection.getItem() != null && SelectionChecks.isApplicable(selection);
	}

	@Override
	protected boolean isEnabled(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		if (!UpdateState.isApplicable(updateState)) return false;

		final Revision baseRef = updateState.getRepository().getBaseRef();

		if (baseRef == null)
		{
			return false;
		}

		return super.isEnabled(updateState, menuState);
	}

	@Override
	protected void updateLabel(final @Nullable UpdateState updateState, final @Nullable MenuState menuState)
	{
		super.updateLabel(updateState, menuState);
		// With no update state, the site info is still requested, with a null repository, so the
		// label can still name a site.
		final ProviderKind siteInfo = updateState != null
				? provider.getSiteInfo(updateState.getRepository())
				: provider.getSiteInfo(null);
		setLabel("Open in " + siteInfo.getName());
	}

	@Override
	protected boolean isVisible(final @NotNull UpdateState updateState, final @Nullable MenuState menuState)
	{
		return UpdateState.isApplicable(updateState);
	}

	@Override
	protected void perform(final @NotNull UpdateState updateState, final @NotNull MenuState menuState)
	{
		// These asserts rely on isEnabled having required a base ref and on accepts having
		// required a selection item.
		final CommitItem selection = Assertions.notNull(updateState.getSelection().getItem());
		final Revision baseRef = Assertions.notNull(updateState.getRepository().getBaseRef());

		final String url = updateState.getBackend().getRefs().getUrl(baseRef, selection.getLocation()).toString();

		Log.openUrl(url);
	}
}
