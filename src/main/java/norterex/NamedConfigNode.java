package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Parent of RepositoryGroup or RepositoryItem, actually the
 * view elements to sort and to display in a tree.
 *
 */
public abstract class NamedConfigNode {

	protected final ConfigMap properties;

	private String name;

	protected NamedConfigNode( @NotNull String name, @NotNull ConfigMap properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public void setName( @NotNull String name) {
		this.name = name;
		properties.put("name", name);
	}
}
