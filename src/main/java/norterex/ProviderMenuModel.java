/*
 * Supplies hosting-provider entries for the repository in an ActionContext, keyed by a RepoKey
 * derived from that repository. setContext is called by the constructor and by
 * OpenInPanel.refresh. It stores the context, recomputes stashRef (null without an update state)
 * and reloads. getItems looks entries up through ProviderLookup for that key, while kindOf and
 * settingsOf ask the provider about the context's repository. updateView forwards the context's
 * target to the stash consumer.
 */
package norterex;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProviderMenuModel extends HostingProviderItem
{
	private final HostingProviders provider;
	private final Consumer stashConsumer;

	@Nullable
	private RepoKey stashRef;

	private ActionContext context;

	public ProviderMenuModel(final ServiceContext appContext, final ActionContext context, final HostingProviders provider, final Consumer stashOpener)
	{
		super(appContext);

		this.provider = provider;
		this.stashConsumer = stashOpener;
		setContext(context);
	}

	@Nullable
	@Override
	protected RepoKey getCurrentRepository()
	{
		return stashRef;
	}

	@Override
	protected boolean matches(final Object o, final ItemKey key)
	{
		return false;
	}

	@Override
	protected @NotNull ProviderKind kindOf(final Object item)
	{
		// Without an update state, every item is reported as ProviderKind.NONE.
		if (context.getUpdateState() == null)
			return ProviderKind.NONE;
		return provider.getSiteInfo(context.getUpdateState().getRepository());
	}

	@Override
	protected @NotNull ProviderIcon settingsOf(final Object item)
	{
		DebugLog.note("using stash as no-image-found is not ideal - we need a neutral no-provider-found image, or do we?");
		if (context.getUpdateState() == null)
			return DefaultIcons.STASH;

		final ProviderIcon hostingProviderImage = provider.getIcon(context.getUpdateState().getRepository());
		// The stash icon stands in both when there is no update state and when the provider has no
		// icon for the repository.
		return hostingProviderImage != null ? hostingProviderImage : DefaultIcons.STASH;
	}

	@Override
	protected void afterAction()
	{

	}

	@Override
	protected @NotNull List getItems(final boolean forMenu)
	{
		// No repository key means no entries, so the menu is empty and OpenInPanel shows its empty
		// icon.
		if (stashRef == null)
			return List.of();

		// forMenu is passed through to the lookup unchanged.
		return ProviderLookup.find(stashRef, repo, forMenu);
	}

	@Override
	public void select(final @NotNull ProviderEntry item, final boolean close)
	{
		super.select(item, close);
	}

	@Override
	protected void updateView()
	{
		// Nothing is forwarded when the context has no target.
		if (context.getTarget() != null)
			stashConsumer.accept(context.getTarget());
	}

	@Override
	protected boolean isRefreshing()
	{
		return false;
	}

	public void setContext(final ActionContext context)
	{
		this.context = context;

		if (context.getUpdateState() != null)
			stashRef = RepoKey.of(context.getUpdateState().getRepository());
		else
			stashRef = null;

		reload();
	}
}
