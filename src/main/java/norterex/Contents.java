/*
 * Holds one computed diff state: the input, the blocks, the model, both configurations, flags,
 * per-side layouts and annotations. Every field is final and set once by the constructor. The
 * ContentsView getters expose the side layouts and the changed blocks to the UI.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The computed contents of a diff model. */
public class Contents implements ContentsView {
	final DiffInput input;
	final Blocks results;
	/** The configuration of the model. */
	final DiffConfiguration config;
	final DiffResult model;
	/** The effective configuration. */
	final DiffConfiguration configuration;
	/**
	 * Printed by toString next to the changed-block count and the state.
	 */
	final int revision;
	final boolean hasBinary;
	final boolean hasBom;
	/** A side was too large to compare. */
	final boolean hasLineSeparators;
	final boolean readOnly;
	final boolean hasWarnings;
	final boolean unresolved;
	/**
	 * Exposed through getChangedBlocks and counted by toString; blocks is reachable only from
	 * within the package.
	 */
	final List<Block> changedBlocks;
	final List<Block> blocks;
	final SideContents leftLayout;
	final SideContents rightLayout;
	final MetaLayout metaLayout;
	@Nullable
	final Annotation leftAnnotation;
	@Nullable
	final Annotation rightAnnotation;
	final LineLayout layout;
	final ModelState state;

	/**
	 * Takes every value ready-made; nothing is computed or checked here.
	 */
	Contents(DiffInput input, Blocks results, DiffConfiguration config, DiffResult model, DiffConfiguration configuration, int revision, boolean hasBinary, boolean hasBom,
			boolean hasLineSeparators, boolean readOnly, boolean hasWarnings, boolean unresolved, List<Block> changedBlocks, List<Block> blocks, SideContents leftLayout,
			SideContents rightLayout, MetaLayout metaLayout, @Nullable Annotation leftAnnotation, @Nullable Annotation rightAnnotation, LineLayout layout, ModelState state) {
		this.input = input;
		this.results = results;
		this.config = config;
		this.model = model;
		this.configuration = configuration;
		this.revision = revision;
		this.hasBinary = hasBinary;
		this.hasBom = hasBom;
		this.hasLineSeparators = hasLineSeparators;
		this.readOnly = readOnly;
		this.hasWarnings = hasWarnings;
		this.unresolved = unresolved;
		this.changedBlocks = changedBlocks;
		this.blocks = blocks;
		this.leftLayout = leftLayout;
		this.rightLayout = rightLayout;
		this.metaLayout = metaLayout;
		this.leftAnnotation = leftAnnotation;
		this.rightAnnotation = rightAnnotation;
		this.layout = layout;
		this.state = state;
	}

	public DiffInput getInput() {
		return input;
	}

	@NotNull
	@Override
	public SideView getLeft() {
		// Returns the left layout object itself, typed as SideView.
		return leftLayout;
	}

	@NotNull
	@Override
	public SideView getRight() {
		return rightLayout;
	}

	@NotNull
	@Override
	public List<Block> getChangedBlocks() {
		return changedBlocks;
	}

	@Override
	public String toString() {
		// Prints only the input, revision, changed-block count and state, e.g.
		// "Contents[<input>;revision=3;blocks=2;<state>]".
		return "Contents[" + input + ";revision=" + revision + ";blocks=" + changedBlocks.size() + ";" + state + "]";
	}
}
