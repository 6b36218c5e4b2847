/*
 * A toolbar action, with an optional menu, that opens the repository in its hosting provider. It
 * shares its ActionContext and provider with a ProviderMenuModel. A change listener on the context
 * calls refresh and then updateUi: refresh re-points the model at the context, reloads it, and
 * picks the image and tooltip from the item list and the model's current scope. execute opens the
 * remote ref URL of the backend's branch state, and createMenu builds an OpenInMenu unless the
 * model scope is None.
 */
package norterex;

import java.util.List;
import java.util.function.Consumer;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OpenInPanel
	extends Action
	implements
	MenuProvider,
	CustomPainted
{
	final HostingProviders provider;
	private final ActionContext context;

	private final @NotNull ProviderMenuModel model;

	public OpenInPanel(
		final @NotNull AppContext appContext,
		final ActionContext context,
		final HostingProviders provider,
		final Consumer stashOpener)
	{
		this.provider = provider;
		this.context = context;
		this.model = new ProviderMenuModel(appContext, context, provider, stashOpener);

		// Refresh whenever the context changes
		context.addChangeListener(() ->
		{
			refresh();
			updateUi();
		});
	}

	@Override
	protected void execute()
	{
		// If there is no update state, getOpener returns null and this assertion fails. If the
		// branch state has no remote ref, execute does nothing.
		final WebUrl ref = Assertions.notNull(getOpener()).getSession().getBranchState().getRemoteRef();
		if (ref != null)
		{
			Log.openUrl(ref.toUrl(true));
		}
	}

	@Override
	protected boolean hasChildren()
	{
		// Children exist only when the model has menu items for the repository key set from the
		// context.
		return !model.getItems(true).isEmpty();
	}

	@Override
	public boolean isLazy()
	{
		return false;
	}

	@Nullable
	@Override
	public MenuContent createMenu()
	{
		if (this.model.scope() == ProviderScope.None)
		{
			return null;
		}

		return new OpenInMenu(this, this.model);
	}

	@Override
	public void paint(
		final int mouseX,
		final int mouseY,
		final int width,
		final int height,
		final int x,
		final int y,
		final GC gc,
		final Display display)
	{

	}

	@Nullable
	@Override
	public String getLabel()
	{
		return "";
	}

	@Override
	public boolean isHidden()
	{
		return false;
	}

	public void refresh()
	{
		// setContext recomputes the model's repository key from the context, and the items read
		// below depend on that key.
		model.setContext(context);

		model.reload();

		// Update icon and tooltip for the current state.
		final List<Object> items = model.getItems(true);
		if (items.isEmpty())
		{
			setImage(com.syntevo.norterex.Icons.getEmptyIcon());
			setToolTipText("placeholder - no provider available");
		}
		else
		{
			// The icon is null when there is no update state.
			final ProviderIcon icon = getIcon();

			// When the icon is null, the ManySites case falls back to the generic multiple icon.
			// The None case changes nothing unless an icon exists, and any scope not listed here
			// leaves the image and tooltip as they were.
			switch (model.currentScope())
			{
				case ManyIds:
					setImage(com.syntevo.norterex.Icons.getMultipleIcon());
					setToolTipText("placeholder - more than one applicable provider");
					break;
				case ManySites:
					if (icon != null)
					{
						setImage(new IconImage(icon.getMultiple()));
						setToolTipText("Select provider");
					}
					else
					{
						setImage(com.syntevo.norterex.Icons.getMultipleIcon());
						setToolTipText("placeholder - one provider, many sites");
					}
					break;
				case None:
					if (icon != null)
					{
						DebugLog.note("is the provider state being not null here worthy of an assertion?");
						final String error;
						// Without an update state the backend, and so the error, is null, and the
						// normal icon with the site name is shown.
						final BackendSession backend = context.getUpdateState() != null ? context.getUpdateState().getBackend() : null;
						error = backend != null ? backend.getErrorMessage() : null;
						if (error != null)
						{
							setImage(new IconImage(icon.getError()));
							setToolTipText("Error: " + error);
						}
						else
						{
							setImage(new IconImage(icon.getNormal()));
							setToolTipText("Open in " + Assertions.notNull(getSiteInfo()).getName());
						}
					}
					break;
			}
		}
	}

	/**
	 * This and the two helpers below all return null without an update state; otherwise they ask
	 * the provider about the context's repository.
	 */
	private @Nullable Backend getOpener()
	{
		if (context.getUpdateState() == null)
			return null;

		return provider.getBackend(context.getUpdateState().getRepository());
	}

	private @Nullable ProviderIcon getIcon()
	{
		if (context.getUpdateState() == null)
			return null;

		return provider.getIcon(context.getUpdateState().getRepository());
	}

	private @Nullable ProviderKind getSiteInfo()
	{
		if (context.getUpdateState() == null)
			return null;

		return provider.getSiteInfo(context.getUpdateState().getRepository());
	}
}
