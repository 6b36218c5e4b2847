package norterex;

/** A value that can be stored in the settings under a key (ConfigTree.setEntry). */
public interface ConfigValue {
}
