package norterex;

/** A listing of refs. */
public interface RefListing {
}
