package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A group that can be displayed in the Repositories tab and can contain
 * repositories and other groups.
 */
public final class RepositoryGroup extends NamedConfigNode {

	/** Is never null. */
	private final ConfigSection children;
	private boolean expanded;

	/** The parent group. May be null if this group is a root group. */
	private @Nullable RepositoryGroup parent;

	/**
	 * Creates a group from the given properties.
	 *
	 * @param parent If null, then created group is not a child of a
	 *               other group (thus a root group).
	 * @param properties The initial properties of the group.
	 * @return null if the given properties are no group properties (so a
	 *         sign that a section in the properties contains a
	 *         repository)
	 */
	static @Nullable RepositoryGroup fromProperties( @Nullable RepositoryGroup parent,
			@NotNull ConfigMap properties) {

		String name = properties.get("name", null);
		// Is a group iff it has a name and a children container.
		if (name == null || properties.find("children") == null) {
			return null;
		}

		return new RepositoryGroup(name, parent, properties);
	}

	static @NotNull RepositoryGroup create( @NotNull String name,
			@Nullable RepositoryGroup parent, @NotNull ConfigSection groupSection) {

		ConfigMap groupProperties = groupSection.getMap();
		// the group adds its children list first, so that putting the name saves both
		RepositoryGroup group = new RepositoryGroup(name, parent,
				groupProperties);
		groupProperties.put("name", name);

		return group;
	}

	RepositoryGroup( @NotNull String name, @Nullable RepositoryGroup parent,
			@NotNull ConfigMap properties) {

		super(name, properties);

		this.parent = parent;

		expanded = properties.get("expanded", false);

		children = properties.getSection("children");
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * @return The map with the properties of this group.
	 *         Is never null.
	 */
	@NotNull ConfigMap getProperties() {
		return properties;
	}

	/**
	 * @return The container for the repositories of this group. Is never null.
	 */
	@NotNull ConfigSection getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded( boolean expanded) {
		this.expanded = expanded;
		properties.put("expanded",
				expanded);
	}

	@Nullable RepositoryGroup getParent() {
		return parent;
	}

	void setParent( @Nullable RepositoryGroup parent) {
		this.parent = parent;
	}
}
