package norterex;

/** The editor document of an editable diff side. */
public interface Document {
}
