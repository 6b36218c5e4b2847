package norterex;

/**
 * Combines two provider states into one.
 */
public interface StateMerger {
    GraphLink merge(GraphLink here, GraphLink that);
}
