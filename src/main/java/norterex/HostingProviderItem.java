/*
 * Abstract base for a repository's hosting-provider indicator: it caches provider entries for one
 * repository and turns them, the selected object and the status flags into an icon, a tooltip
 * text, a scope and a list of menu actions. Subclasses supply the entries, settings and reactions.
 * setStatus and reload change state and then call onStateChanged, whose default calls
 * notifyChanged. The accessors for icon, text and scope are synchronized on this instance, and so
 * is setStatus's field update. onStateChanged is only called after setStatus has released the
 * lock.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class HostingProviderItem {

    protected final @NotNull ItemState state;
    protected final @NotNull RepoHandle repo;

    // the object whose settings provide icon and texts; null if nothing is selected
    protected @Nullable Object selected;

    /**
     * Starts empty and is replaced as a whole list by reload, never changed in place.
     */
    protected @NotNull List<ProviderEntry> entries;

    private @Nullable String errorText;

    /**
     * Either incomplete flag makes getImage return the incomplete icon, but the tooltip text
     * differs for each flag.
     */
    private boolean pagesIncomplete;
    private boolean commentsIncomplete;

    private @Nullable String warningText;

    // takes precedence over all other texts in the tooltip
    protected @Nullable String statusText;

    protected HostingProviderItem( @NotNull RepoHandle repo) {
        this.state = new ItemState();
        this.repo = repo;
        this.entries = List.of();
    }

    protected abstract @Nullable RepoKey getCurrentRepository();

    protected abstract boolean matches(@NotNull Object item, @NotNull ItemKey key);

    protected abstract @NotNull ProviderKind kindOf(@NotNull Object item);

    protected abstract @NotNull SettingsPanel settingsOf(@NotNull Object item);

    protected abstract void afterAction();

    /**
     * By default this passes the same flag straight to getItems, so a subclass can override either
     * method.
     */
    protected @NotNull List<ProviderEntry> collectEntries(boolean detached) { return getItems(detached); }

    protected abstract @NotNull List<ProviderEntry> getItems(boolean forMenu);

    protected abstract void updateView();

    protected boolean isScoped(@NotNull List<ProviderEntry> entries) {
        return scopeOf(entries) != ProviderScope.None;
    }

    protected void onStateChanged() { notifyChanged(); }

    protected void notifyChanged() {}

    protected boolean isRefreshing() { return false; }

    protected void loadAsync() {}

    /**
     * Scope is computed from a freshly collected detached list, whereas currentScope uses the
     * cached entries from the last reload.
     */
    public final synchronized ProviderScope scope() {
        return scopeOf(collectEntries(true));
    }

    /**
     * Precedence: a scoped entry list wins, then no settings gives the empty image, then error,
     * incomplete, warning and finally the normal icon.
     */
    final @Nullable synchronized Image getImage() {
        if (isScoped(entries)) {
            return com.syntevo.norterex.Images.getMultipleImage();
        }
        SettingsPanel settings = selected != null ? settingsOf(selected) : null;
        if (settings == null) {
            return com.syntevo.norterex.Images.getEmptyImage();
        } else if (errorText != null) {
            return settings.getErrorIcon();
        } else if (pagesIncomplete || commentsIncomplete) {
            return settings.getIncompleteIcon();
        } else if (warningText != null) {
            return settings.getWarningIcon();
        } else {
            return settings.getIcon();
        }
    }

    /**
     * Unlike getImage, an explicit statusText outranks the error text here, and a missing
     * selection yields an empty string rather than a provider message.
     */
    final synchronized @NotNull String getStatusText() {
        if (isScoped(entries)) {
            return "Select a hosting provider";
        }
        else if (selected == null) {
            return "";
        } else if (statusText != null) {
            return statusText;
        } else if (errorText != null) {
            return errorText;
        } else if (pagesIncomplete) {
            return "Not all " + kindOf(selected).getItemsName()
                                                  + " have been read. Consider to increase the page limit in the Preferences, section Low-Level Properties.";
        } else if (commentsIncomplete) {
            return "Not all comments have been read. Consider to increase the page limit in the Preferences, section Low-Level Properties.";
        } else if (warningText != null) {
            return warningText;
        } else {
            return "Refresh information from " + kindOf(selected).getName() + ".";
        }
    }

    /**
     * The four fields are written together under the lock so readers never see a mix of old and
     * new values.
     */
    public final void setStatus(@Nullable String errorText, boolean commentsIncomplete,
                          boolean pagesIncomplete, @Nullable String warningText) {
        synchronized (this) {
            this.errorText = errorText;
            this.pagesIncomplete = pagesIncomplete;
            this.commentsIncomplete = commentsIncomplete;
            this.warningText = warningText;
        }
        // This runs after the synchronized block has been left.
        onStateChanged();
    }

    protected boolean allowsMultipleSites() {
        return true;
    }

    public ProviderScope currentScope() {
        return scopeOf(entries);
    }

    /**
     * Counts distinct provider ids and distinct site ids. Example: two entries of one provider on
     * sites A and B give instances 1 and resources 2. That is None while allowsMultipleSites
     * returns true, its default, and ManySites otherwise. Any two provider ids give ManyIds
     * whatever the site count.
     */
    private ProviderScope scopeOf(@NotNull List<ProviderEntry> entries) {
        int instances = entries.stream().map(e -> e.getProviderId()).collect(Collectors.toSet()).size();
        int resources = entries.stream().map(e -> e.getConnection().getSite().getSiteId()).collect(Collectors.toSet()).size();
        switch (instances) {
            case 0, 1 -> {
                return switch (resources) {
                    case 0, 1 -> ProviderScope.None;
                    default -> allowsMultipleSites() ? ProviderScope.None : ProviderScope.ManySites;
                };
            }
            default -> {
                return ProviderScope.ManyIds;
            }
        }
    }

    public final void addActions(@Nullable Account account, @NotNull Set<ProviderId> ids, ActionCollector collector) {
        // Both lists keep only entries whose provider id is in ids; the non-detached list is
        // compared against the detached one below.
        List<ProviderEntry> onlySelected = new ArrayList<>(collectEntries(false).stream().filter(e -> ids.contains(e.getProviderId())).collect(Collectors.toList()));
        List<ProviderEntry> detachedSelected = new ArrayList<>(collectEntries(true).stream().filter(e -> ids.contains(e.getProviderId())).collect(Collectors.toList()));

        // With an account, entries without any link to that account id are dropped from both
        // lists; without one, detached mode is used.
        if (account != null) {
            detachedSelected.removeIf(e -> e.getAccountLinks().stream().noneMatch(e2 -> e2.getAccount().getId().equals(account.getId())));
            onlySelected.removeIf(e -> e.getAccountLinks().stream().noneMatch(e2 -> e2.getAccount().getId().equals(account.getId())));
        }

        boolean detachedMode = account == null;

        Map<ProviderId, List<ProviderEntry>> detachedMap = detachedSelected.stream().collect(Collectors.groupingBy(e -> e.getProviderId()));

        boolean multipleInstances = onlySelected.stream().map(e -> e.getProviderId()).collect(Collectors.toSet()).size() > 1;
        // Only sizes are compared. Example: 3 detached and 3 selected entries give allSelected
        // true, and together with multiple this adds the no-providers status action.
        boolean allSelected = detachedSelected.size() == onlySelected.size();
        boolean multipleSites = onlySelected.stream().map(e -> e.getConnection().getSite().getSiteId()).collect(Collectors.toSet()).size() > 1;
        boolean multiple = detachedSelected.size() > 1;

        if (allSelected && multiple) {
            collector.add(ProviderStatusAction.forNoProviders(this), true);
        } else if (multipleSites) {
            collector.add(ProviderStatusAction.forMultipleProviders(this), true);
        }

        // Groups are emitted in the natural order of ProviderId, each one preceded by a separator.
        List<ProviderId> sortedIds = detachedMap.keySet().stream().sorted(Comparator.comparing(id -> id)).collect(Collectors.toList());

        for (var id : sortedIds) {
            collector.separator();

            // Reset per provider id, so within a group only the first entry per site id, in
            // site-name order, gets an action.
            Set<Object> seenResources = new HashSet<>();
            List<ProviderEntry> sorted = detachedMap.get(id).stream().sorted(Comparator.comparing(e -> e.getConnection().getSite().getName())).collect(Collectors.toList());
            for (var entry : sorted) {
                // An entry counts as single when a selected entry shares its site, the selection
                // spans one site, and it is not the case that everything is selected with more
                // than one entry. The action is added with the negated value.
                boolean single = onlySelected.stream().anyMatch(e -> e.getConnection().getSite().getSiteId().equals(entry.getConnection().getSite().getSiteId())) && !multipleSites && (!allSelected || !multiple);
                if (seenResources.add(entry.getConnection().getSite().getSiteId())) {
                    collector.add(new ProviderStatusAction(this, single, multipleInstances && !allSelected, entry, detachedMode), !single);
                }
            }
        }

        // Flushed once, after all groups have been added.
        collector.flush();
    }

    public void select(@NotNull ProviderEntry entry, boolean toBrowser) {
        // Must run on the GUI thread. afterAction and updateView only run when the lookup returns
        // true.
        GuiThread.checkThread();
        if (ProviderLookup.perform(entry, () -> collectEntries(true), repo, toBrowser)) {
            afterAction();
            updateView();
        }
    }

    public void reload() {
        List<ProviderEntry> detached = collectEntries(false);
        List<ProviderEntry> current = entries;
        entries = detached;
        // The comparison is order-sensitive, so a reordering of the same ids also triggers
        // onStateChanged, while equal id lists stay silent even though the list was replaced.
        if (!detached.stream().map(ProviderEntry::getId).toList().equals(current.stream().map(ProviderEntry::getId).toList())) {
            onStateChanged();
        }
    }
}
