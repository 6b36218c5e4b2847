package norterex;

/** Adjusts the initial layout of freshly computed contents. */
public interface ContentsInitializer {
	LineLayout initialize(DiffResult model, LineLayout layout);
}
