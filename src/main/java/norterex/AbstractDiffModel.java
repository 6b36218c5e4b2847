/*
 * Builds and keeps a side-by-side diff model. It loads two sides into snapshots, diffs them into
 * change blocks, and turns the result into per-side row layouts with collapsed hidden runs and
 * meta rows. The result is published as the current contents. The fields state and contents are
 * guarded by lock, and threadGuard checks the caller's thread. Full recomputation runs outside the
 * lock on the write thread, and setContents then installs the result only if the contents it
 * started from are still current. Whitespace, edit and configuration changes rebuild contents from
 * the existing diff result without diffing again.
 */
package norterex;

import com.syntevo.q.core.prop.BooleanProperty;
import com.syntevo.q.core.prop.IntProperty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Diff view base model.
 */
public abstract class AbstractDiffModel {

    /**
     * Load flags, merged into options by applyOptions and passed to the snapshot builder in
     * createSideSnapshot whenever a source is really loaded.
     */
    private static final IntProperty loadFlags = new DefaultOptions();

    /**
     * Checked in computeDiffBlocks: while disabled, a pair with any binary side gets no change
     * blocks.
     */
    private static final BooleanProperty binaryAsText = new FeatureFlagsImpl();

    protected static final Logger log = LoggerFactory.getLogger("sc.changesview.model");

    /**
     * Read for the current algorithm at each setComparisonMode, reloadContents and
     * saveAndRecompute call, so an algorithm change takes effect only through one of those calls.
     */
    @NotNull
    private final DiffOptions diffOptions;
    /**
     * Public accessors assert the expected thread, and every path that recomputes contents asserts
     * the write thread.
     */
    @NotNull
    final ThreadGuard threadGuard;

    /**
     * Guards state and contents; setContents asserts that the caller holds it.
     */
    final Object lock;
    /**
     * Replaced by a new ModelState on each change here and never altered field by field, so a
     * reference taken under the lock stays a consistent snapshot after the lock is released.
     */
    @NotNull
    ModelState state;
    /**
     * Null before the first load, after clearContents, and after a reload with no reader or with
     * no input read.
     */
    @Nullable
    Contents contents;

    @Nullable
    public static Options applyOptions(@Nullable Options sourceOptions) {
        // Combines the caller's options with the shared load flags, the same flags
        // createSideSnapshot uses when loading.
        return Options.withFlags(sourceOptions, loadFlags.getFlags());
    }

    /**
     * Loads the left side and then the right side, each into its own snapshot, before combining
     * them. An IOException or cancellation on either side aborts the whole call with no result.
     */
    protected static DiffInput buildContents(@NotNull Source source,
            @NotNull Location leftLocation,
            @NotNull Location rightLocation,
            @Nullable Document leftDocument,
            @Nullable Document rightDocument,
            @Nullable Options leftOptions,
            @Nullable Options rightOptions,
            @Nullable LineSeparator leftSeparator,
            @Nullable LineSeparator rightSeparator,
            @Nullable LineSeparator leftFallback,
            @Nullable LineSeparator rightFallback,
            boolean leftWritable,
            boolean rightWritable,
            @NotNull CancelToken cancelToken,
            @NotNull FileContentsFactory factory,
            boolean noSource) throws IOException, CancelledException {
        // With noSource set, no source is loaded and the snapshot is built from the location and
        // options alone with zero flags.
        SideSnapshot left = createSideSnapshot(source, leftLocation, leftOptions, leftSeparator, cancelToken, noSource);
        SideSnapshot right = createSideSnapshot(source, rightLocation, rightOptions, rightSeparator, cancelToken, noSource);
        return createFileContents(leftDocument, rightDocument, leftSeparator, rightSeparator, leftFallback, rightFallback, leftWritable, rightWritable, factory, noSource, left, right);
    }

    /**
     * Sums the text lengths of the first lineCounts[index] sequence lines of the view's side. For
     * example, lines "ab\n" and "c" give 4. The view must be a SideContents, because any other
     * type fails the cast.
     */
    public static int totalTextLength(@NotNull SideView view,
            int index) {
        SideContents sideContents = (SideContents) view;
        DiffResult model = sideContents.model;
        Side side = sideContents.side;
        int length = 0;
        for (int i = 0; i < sideContents.lineCounts[index]; i++) {
            String text = model.textAt(model.lineAt(i, side), side);
            length += text.length();
        }
        return length;
    }

    /**
     * Checks that blocks tile both sides without gaps or overlaps, starting at zero. Each block
     * must begin where the previous one ended on both sides, neither side may end before it
     * starts, and at least one side must be non-empty. For example, left 0..2 and right 0..2
     * followed by left 2..2 and right 2..5 passes, but a block starting at left 3 after one ending
     * at 2 throws.
     */
    public static void assertContinuousBlocks(
            List list,
            @Nullable Function leftText,
            @Nullable Function rightText,
            @Nullable Supplier supplier) {
        int lastLeft = 0;
        int lastRight = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Block block = (Block) it.next();
            int leftFrom = block.leftFrom();
            int leftTo = block.leftTo();
            int rightFrom = block.rightFrom();
            int rightTo = block.rightTo();
            // The condition fails a block when its start differs from the previous end on either
            // side, when either end lies before its start, or when both sides are empty.
            if (leftFrom != lastLeft || leftTo <= leftFrom && (leftTo != leftFrom || rightTo <= rightFrom) || rightFrom != lastRight || rightTo <= rightFrom && (rightTo != rightFrom || leftTo <= leftFrom)) {
                // The message lists every block and marks the offending one with "!", so the whole
                // tiling can be read from one failure.
                StringBuilder sb = new StringBuilder();
                sb.append("\nBLOCKS");
                for (Block other : (List<Block>) list) {
                    sb.append("\n ");
                    if (other == block) {
                        sb.append("!");
                    }
                    sb.append("leftFrom=").append(other.leftFrom());
                    sb.append(";leftTo=").append(other.leftTo());
                    sb.append(";rightFrom=").append(other.rightFrom());
                    sb.append(";rightTo=").append(other.rightTo());
                    sb.append(";type=").append(other.type());
                }
                // Line context and configuration are added only when all three callbacks are
                // given.
                if (leftText != null && rightText != null && supplier != null) {
                    sb.append("\nLINES");
                    Block lastBlock = (Block) list.getLast();
                    // The context window reaches one row before and one row after the bad block,
                    // clamped to 0 and to the last block's end. For leftFrom 4, leftTo 6 and a
                    // last block ending at 6, rows 3, 4 and 5 are printed.
                    int leftStart = Math.max(0, leftFrom - 1);
                    int leftEnd = Math.min(lastBlock.leftTo(), leftTo + 1);
                    int rightStart = Math.max(0, rightFrom - 1);
                    int rightEnd = Math.min(lastBlock.rightTo(), rightTo + 1);
                    for (int i = leftStart; i < leftEnd; i++) {
                        sb.append("\n");
                        sb.append("  left ").append(i).append(leftText.apply(i));
                    }
                    for (int i = rightStart; i < rightEnd; i++) {
                        sb.append("\n");
                        sb.append("  right ").append(i).append(rightText.apply(i));
                    }
                    sb.append("\nCONFIGURATION\n");
                    sb.append((String) supplier.get());
                }
                throw new DiffException("assertContinuous", sb.toString());
            }
            // The next block is expected to start where this one ended.
            lastLeft = leftTo;
            lastRight = rightTo;
        }
    }

    /**
     * Contents stays null until a load. The initial state uses the configured algorithm, no
     * comparison mode, whitespace not ignored and the default policy.
     */
    protected AbstractDiffModel(@NotNull List list,
            @NotNull DiffOptions diffOptions,
            @NotNull ThreadGuard threadGuard) {
        this.lock = new Object();
        this.diffOptions = diffOptions;
        this.threadGuard = threadGuard;
        this.state = new ModelState(list, diffOptions.getAlgorithm(), ComparisonMode.None, false, Policy.DEFAULT, true);
    }

    /**
     * Hook for per-side annotations, returning none by default. It is reached only through
     * createSideAnnotation, after that side is found enabled with its diff available.
     */
    @Nullable
    protected Annotation createAnnotation(@NotNull Side side,
            @NotNull DiffInput input) {
        return null;
    }

    public final boolean isIgnoreWhitespace() {
        threadGuard.assertThread();
        synchronized (lock) {
            return state.ignoreWhitespace;
        }
    }

    /**
     * Does nothing if the flag is unchanged. The new state is stored even without contents, so a
     * later load uses it. With contents present, only the line layout is rebuilt from the existing
     * model and blocks; the diff is not run again.
     */
    public final void setIgnoreWhitespace(boolean ignoreWhitespace) {
        threadGuard.assertThread();
        synchronized (lock) {
            if (state.ignoreWhitespace == ignoreWhitespace) {
                return;
            }
            this.state = new ModelState(state.lines, state.algorithm, state.mode, ignoreWhitespace, state.policy, state.flag);
            if (contents == null) {
                return;
            }
            Contents current = contents;
            // The previous contents are passed with the same input, so createContents carries the
            // existing highlights over to the rebuilt layout.
            setContents(createContents(current.model, current.input, current.configuration, current.results, current, current.revision, current.leftAnnotation, current.rightAnnotation, createLayout(current, state), state), current);
        }
    }

    /**
     * Logs before the thread check. The expected value is null, so the clear always takes effect.
     */
    public void clearContents() {
        log.info("Clearing contents");
        threadGuard.assertThread();
        synchronized (lock) {
            setContents(null, null);
        }
    }

    @Nullable
    public ContentsView getContents() {
        threadGuard.assertThread();
        synchronized (lock) {
            return contents;
        }
    }

    @NotNull
    public ComparisonMode getComparisonMode() {
        threadGuard.assertThread();
        ComparisonMode comparisonMode;
        synchronized (lock) {
            comparisonMode = state.mode;
        }
        return comparisonMode;
    }

    /**
     * Applies the edit to the existing layout over rows from..to and rebuilds contents around it,
     * keeping the model, blocks and state. Without contents, the edit is dropped.
     */
    public void updateAtPosition(Edit edit,
            int from,
            int to) {
        threadGuard.assertThread();
        synchronized (lock) {
            if (contents == null) {
                return;
            }
            LineLayout layout = contents.layout.updateAt(from, to, edit);
            Contents current = contents;
            setContents(createContents(current.model, current.input, current.configuration, current.results, current, current.revision, current.leftAnnotation, current.rightAnnotation, layout, state), current);
        }
    }

    /**
     * Returns true only when the effective configuration differs from the current one. In that
     * case the existing DiffResult is reconfigured instead of diffing again, and the layout is
     * kept.
     */
    public final boolean updateConfiguration(@NotNull DiffConfiguration configuration) {
        threadGuard.assertThread();
        synchronized (lock) {
            if (contents == null) {
                return false;
            }
            // Becomes EMPTY when a side has configuration but no diff available; see
            // effectiveConfiguration.
            DiffConfiguration effective = effectiveConfiguration(configuration, contents.input);
            if (DiffConfiguration.same(effective, contents.configuration)) {
                return false;
            }
            DiffResult model = DiffResult.reconfigure(contents.model, effective);
            Contents current = contents;
            setContents(createContents(model, current.input, effective, current.results, current, current.revision, current.leftAnnotation, current.rightAnnotation, current.layout, state), current);
            return true;
        }
    }

    /**
     * Reports a change when either the mode or the configured algorithm differs from the state, so
     * it also picks up a pending algorithm change with an unchanged mode. The state is updated
     * even when there are no contents, but false is returned then. The recomputation keeps the
     * revision and cannot be cancelled.
     */
    public final boolean setComparisonMode(@NotNull ComparisonMode mode) throws CancelledException {
        threadGuard.assertWriteThread();
        ModelState newState;
        Contents current;
        synchronized (lock) {
            Algorithm algorithm = diffOptions.getAlgorithm();
            if (algorithm.equals(state.algorithm) && mode == state.mode) {
                return false;
            }
            newState = new ModelState(state.lines, algorithm, mode, state.ignoreWhitespace, state.policy, state.flag);
            state = newState;
            current = contents;
            if (current == null) {
                return false;
            }
        }
        // Runs without the lock. If the contents are replaced meanwhile, setContents drops this
        // result because the expected contents are no longer current, yet true is still returned.
        Contents computed = computeContents(current.getInput(), current.configuration, newState, current, current.revision, newState.mode, newState.algorithm, null, CancelToken.NONE);
        synchronized (lock) {
            setContents(computed, current);
        }
        return true;
    }

    /**
     * A null reader clears the contents and reports whether there were any. Otherwise the state
     * takes the current algorithm and the given mode (a null mode keeps the current one), the
     * input is read outside the lock, and contents are rebuilt with revision 0. A read equal to
     * the current input is skipped unless force is set.
     */
    protected final boolean reloadContents(@Nullable ContentsReader reader,
            @NotNull DiffConfiguration configuration,
            @Nullable ComparisonMode mode,
            boolean fresh,
            boolean force,
            @NotNull CancelToken cancelToken) throws IOException, CancelledException {
        threadGuard.assertWriteThread();
        Contents current;
        ModelState modelState;
        synchronized (lock) {
            current = contents;
            if (reader == null) {
                boolean hadContents = contents != null;
                setContents(null, null);
                return hadContents;
            }
            if (mode == null) {
                mode = state.mode;
            }
            state = new ModelState(state.lines, diffOptions.getAlgorithm(), mode, state.ignoreWhitespace, state.policy, state.flag);
            modelState = state;
        }
        // The fresh flag is handed to the reader unchanged.
        DiffInput newInput = reader.read(fresh);
        DiffInput oldInput = current != null ? current.getInput() : null;
        // Skips recomputation only when the path, both snapshots, the version and the algorithm
        // all match and force is off. current is non-null here because oldInput was taken from it.
        if (oldInput != null && newInput != null && haveSameContent(newInput, oldInput) && newInput.version == oldInput.version && Algorithm.same(current.state.algorithm, state.algorithm) && !force) {
            return false;
        }
        threadGuard.assertWriteThread();
        // A reader that yields no input installs null contents, and true is still returned.
        Contents init = newInput != null ? computeContents(newInput, configuration, modelState, current, 0, mode, state.algorithm, null, cancelToken) : null;
        log.info("Updating contents to " + init);
        synchronized (lock) {
            setContents(init, current);
        }
        return true;
    }

    /**
     * Recomputes after a save, keeping the previous revision and using the current algorithm. A
     * null input clears the contents if previous is still current. A cancelled computation returns
     * null without installing anything, and otherwise the computed contents are returned even if
     * setContents skipped them as obsolete.
     */
    @Nullable
    protected final Contents saveAndRecompute(@Nullable DiffInput input,
            @NotNull DiffConfiguration configuration,
            @NotNull ComparisonMode mode,
            @Nullable ContentsInitializer initializer,
            @NotNull Contents previous,
            @NotNull CancelToken cancelToken) throws CancelledException {
        threadGuard.assertWriteThread();
        ModelState modelState;
        synchronized (lock) {
            if (input == null) {
                setContents(null, previous);
                return null;
            }
            modelState = state;
        }
        Contents computed = computeContents(input, configuration, modelState, previous, previous.revision, mode, diffOptions.getAlgorithm(), initializer, cancelToken);
        // Covers a cancellation that arrives after the diff itself has finished, so no result
        // computed under a cancelled token is installed.
        if (cancelToken.isCancelled()) {
            return null;
        }
        log.info("Updating contents after save to " + computed);
        synchronized (lock) {
            setContents(computed, previous);
        }
        return computed;
    }

    /**
     * Asserts no thread, unlike getContents, and only takes the lock, so it can be called off the
     * guarded thread.
     */
    @Nullable
    protected final Contents getContentsSnapshot() {
        synchronized (lock) {
            return contents;
        }
    }

    /**
     * The pipeline diffs the sides into blocks, tokenizes each side per mode, collects optional
     * per-line alignments, builds the DiffResult and checks that it reproduces both inputs. It
     * then adds annotations, lays out the lines, applies an optional initializer and assembles the
     * contents. A DiffException passes through as is, while any other runtime exception is logged
     * and wrapped with the model state.
     */
    private Contents computeContents(@NotNull DiffInput input,
            @NotNull DiffConfiguration configuration,
            @NotNull ModelState modelState,
            @Nullable Contents previous,
            int revision,
            @NotNull ComparisonMode mode,
            @NotNull Algorithm algorithm,
            @Nullable ContentsInitializer initializer,
            @NotNull CancelToken cancelToken) throws CancelledException {
        threadGuard.assertWriteThread();
        DiffBlocks diff = computeDiffBlocks(input, mode, algorithm, cancelToken);
        LineSequence leftLines = input.getLeftSnapshot().lines();
        LineSequence rightLines = input.getRightSnapshot().lines();
        try {
            Token[][] leftTokens = Tokenizer.tokenize(leftLines, mode);
            Token[][] rightTokens = Tokenizer.tokenize(rightLines, mode);
            List list = diff.blocks.getList();
            int leftCount = leftLines.size();
            int rightCount = rightLines.size();
            // One slot per line on each side. Slots stay null unless the alignment fills them, and
            // all stay null when the diff produced no alignment.
            List[] leftAlignments = newListArray(leftCount);
            List[] rightAlignments = newListArray(rightCount);
            Alignment alignment = diff.alignment;
            if (alignment != null) {
                alignment.fillLines((line, lineList) -> leftAlignments[line] = lineList, (line, lineList) -> rightAlignments[line] = lineList, leftCount, rightCount);
            }
            DiffConfiguration effective = effectiveConfiguration(configuration, input);
            Blocks blocks = new Blocks(list, diff.blocks.getAlgorithm());
            DiffResult model = DiffResult.create(leftLines, rightLines, leftTokens, rightTokens, list, leftAlignments, rightAlignments, mode, effective);
            // The model must give back exactly the input lines on each side; a mismatch means the
            // result cannot be mapped back to the files.
            Assertions.assertTrue(LineSequence.of(model.sequenceOf(Side.LEFT)).equals(leftLines));
            Assertions.assertTrue(LineSequence.of(model.sequenceOf(Side.RIGHT)).equals(rightLines));
            Annotation leftAnnotation = createSideAnnotation(input, Side.LEFT);
            Annotation rightAnnotation = createSideAnnotation(input, Side.RIGHT);
            LineLayout layout = LineLayout.create(model, list, modelState.ignoreWhitespace, modelState.policy);
            // The initializer can replace the freshly built layout before the contents are
            // assembled.
            if (initializer != null) {
                layout = initializer.initialize(model, layout);
            }
            return createContents(model, input, effective, blocks, previous, revision, leftAnnotation, rightAnnotation, layout, modelState);
        } catch (DiffException e) {
            throw e;
        } catch (RuntimeException e) {
            log.error("Failure for " + input);
            throw createStateException("computeContents", input.getLeftSnapshot().lines(), input.getRightSnapshot().lines(), modelState, e);
        }
    }

    /**
     * Installs new contents only if expected is null or is still the current contents, which
     * guards against a slower computation overwriting a newer result. For example, if A was
     * current when a recompute started and B was installed meanwhile, passing A as expected leaves
     * B in place and logs a warning.
     */
    private void setContents(@Nullable Contents newContents,
            @Nullable Contents expected) {
        Assertions.assertTrue(Thread.holdsLock(lock));
        if (log.isDebugEnabled()) {
            // The debug trace drops the first frame and keeps at most five caller frames, shown as
            // SimpleClassName.method:line.
            List<StackTraceElement> list = Arrays.asList(new Exception().getStackTrace());
            if (list.size() > 1) {
                list = list.subList(1, list.size());
            }
            if (list.size() > 5) {
                list = list.subList(0, 5);
            }
            log.debug("Setting contents " + newContents + " [" + list.stream().map(element -> {
                String className = element.getClassName();
                return className.substring(className.lastIndexOf(".") + 1) + "." + element.getMethodName() + ":"
                        + element.getLineNumber();
            }).collect(Collectors.joining(",")) + "]");
        }
        if (expected != null && expected != contents) {
            log.warn("Skipping update of obsolete contents " + expected + ", current contents: " + contents);
            return;
        }
        contents = newContents;
    }

    /**
     * Returns no annotation for a side that is disabled in the input or whose diff is unavailable;
     * only then is the overridable hook called.
     */
    @Nullable
    private Annotation createSideAnnotation(DiffInput input,
            @NotNull Side side) {
        if ((side.isLeft() && !input.leftEnabled) || (side.isRight() && !input.rightEnabled)) {
            return null;
        }
        if (!(side.isLeft() ? input.leftDiff : input.rightDiff).isAvailable()) {
            return null;
        }
        return createAnnotation(side, input);
    }

    /**
     * Chooses a line separator writer for each side. A side with an unsupported ending (binary, or
     * a single unterminated line) that has no writer first tries its fallback separator and then
     * borrows the other side's writer. The editable flags require both writers, and mixed
     * separators on either side set a reason text for the factory.
     */
    private static DiffInput createFileContents(@Nullable Document leftDocument,
            @Nullable Document rightDocument,
            @Nullable LineSeparator leftOverride,
            @Nullable LineSeparator rightOverride,
            @Nullable LineSeparator leftFallback,
            @Nullable LineSeparator rightFallback,
            boolean leftWritable,
            boolean rightWritable,
            @NotNull FileContentsFactory factory,
            boolean noSource,
            SideSnapshot left,
            SideSnapshot right) {
        LineSeparator leftSeparator = left.lineSeparator;
        LineSeparator rightSeparator = right.lineSeparator;
        LineSeparatorWriter leftWriter = leftSeparator.supplyLineSeparatorWriter();
        LineSeparatorWriter rightWriter = rightSeparator.supplyLineSeparatorWriter();
        // The left side borrows the right writer as first supplied, before the right side's own
        // fallback is tried, so a writer that came from the right fallback is never seen here.
        if (hasUnsupportedLineEnding(left)) {
            if (leftWriter == null && leftFallback != null) {
                leftWriter = leftFallback.supplyLineSeparatorWriter();
            }
            if (leftWriter == null && rightWriter != null) {
                leftWriter = rightWriter;
            }
        }
        if (hasUnsupportedLineEnding(right)) {
            if (rightWriter == null && rightFallback != null) {
                rightWriter = rightFallback.supplyLineSeparatorWriter();
            }
            if (rightWriter == null && leftWriter != null) {
                rightWriter = leftWriter;
            }
        }
        // If either writer is still missing, neither side is passed as editable.
        boolean writersKnown = (leftWriter == null || rightWriter == null) ? false : true;
        String unsavedReason = (leftSeparator == LineSeparator.MIXED || rightSeparator == LineSeparator.MIXED) ? "Not editable because of mixed line-endings." : null;
        // An explicit separator override wins for output; otherwise a side keeps its detected
        // separator.
        LineSeparator leftOutputSeparator = leftOverride != null ? leftOverride : leftSeparator;
        LineSeparator rightOutputSeparator = rightOverride != null ? rightOverride : rightSeparator;
        return factory.createFileContents(left, right, left.editable && writersKnown && leftWritable, right.editable && writersKnown && rightWritable, unsavedReason, leftDocument, rightDocument, leftWriter, rightWriter, leftSeparator, rightSeparator, leftOutputSeparator, rightOutputSeparator, noSource);
    }

    /**
     * Without noSource, the source is loaded with the shared load flags; with it, nothing is
     * loaded and the flags are zero. The editable flag is the inverse of the builder's read-only
     * flag.
     */
    @NotNull
    private static SideSnapshot createSideSnapshot(@NotNull Source source,
            @NotNull Location location,
            @Nullable Options locationOptions,
            @Nullable LineSeparator separator,
            @NotNull CancelToken cancelToken,
            boolean noSource) throws IOException, CancelledException {
        int flags = !noSource ? loadFlags.getFlags() : 0;
        SnapshotBuilder builder = SnapshotBuilder.build(location, locationOptions, separator, !noSource ? source.load(location, locationOptions) : null, false, flags, cancelToken);
        return new SideSnapshot(builder.getLines(), builder.isBinary(), builder.hasBom(), !builder.isReadOnly(), builder.getLineSeparator());
    }

    /**
     * Create final value of contents.
     */
    @NotNull
    static Contents createContents(@NotNull DiffResult model,
            @NotNull DiffInput input,
            @NotNull DiffConfiguration configuration,
            Blocks blocks,
            @Nullable Contents previous,
            int revision,
            @Nullable Annotation leftAnnotation,
            @Nullable Annotation rightAnnotation,
            @NotNull LineLayout layout,
            @NotNull ModelState modelState) {
        List list = blocks.getList();
        SideSnapshot left = input.getLeftSnapshot();
        SideSnapshot right = input.getRightSnapshot();
        boolean sameInput = previous != null && previous.input.matches(input);
        SideLines leftLines = model.linesOf(Side.LEFT);
        SideLines rightLines = model.linesOf(Side.RIGHT);
        SideLines commonLines = model.commonLines();
        SideLayout leftLayout = buildSideLayout(leftLines, layout, sameInput ? previous.leftLayout.highlights : new Highlights(modelState.lines), true, false);
        SideLayout rightLayout = buildSideLayout(rightLines, layout, sameInput ? previous.rightLayout.highlights : new Highlights(modelState.lines), false, true);
        SideLayout metaLayout = buildSideLayout(commonLines, layout, sameInput ? previous.metaLayout.highlights : new Highlights(modelState.lines), true, true);
        // Cross-checks that each side layout's sequence index equals its own side map, so view
        // blocks can use either.
        Assertions.assertTrue(Arrays.equals(leftLayout.seqIndex, leftLayout.leftIndex));
        Assertions.assertTrue(Arrays.equals(rightLayout.seqIndex, rightLayout.rightMap));
        // The model state's text only feeds the failure message if the continuity check throws.
        List<Block> sideBlocks = buildSideBlocks(list, leftLayout, rightLayout, () -> modelState.toString());
        List changedBlocks = sideBlocks.stream().filter(block -> block.type() != BlockType.unchanged).collect(Collectors.toList());
        List<SideBlock> metaBlocks = buildMetaBlocks(list, metaLayout);
        List changedMetaBlocks = metaBlocks.stream().filter(block -> block.type() != BlockType.unchanged).collect(Collectors.toList());
        // Change indexes are keyed by view row, with each side's row count as the bound.
        Multimap leftChanges = indexChangesBySide(changedBlocks, Side.LEFT, leftLayout.texts.length);
        Multimap rightChanges = indexChangesBySide(changedBlocks, Side.RIGHT, rightLayout.texts.length);
        SideContents leftContents = new SideContents(leftLayout.kinds, leftLayout.lineNumbers, Assertions.notNull(leftLayout.lineMap), Assertions.notNull(leftLayout.seqIndex), leftLayout.texts, leftLayout.metas, leftChanges, leftAnnotation != null, Side.LEFT, sideBlocks, Assertions.notNull(leftLayout.highlights), model);
        SideContents rightContents = new SideContents(rightLayout.kinds, rightLayout.lineNumbers, Assertions.notNull(rightLayout.lineMap), Assertions.notNull(rightLayout.seqIndex), rightLayout.texts, rightLayout.metas, rightChanges, rightAnnotation != null, Side.RIGHT, sideBlocks, Assertions.notNull(rightLayout.highlights), model);
        MetaLayout metaContents = new MetaLayout(metaLayout.kinds, metaLayout.lineNumbers, metaLayout.lineMap, metaLayout.seqIndex, metaLayout.texts, metaLayout.metas, metaBlocks, changedMetaBlocks, Assertions.notNull(metaLayout.highlights), model);
        boolean hasBinary = left.isBinary() || right.isBinary();
        boolean hasBom = left.hasBom() || right.hasBom();
        boolean hasLineSeparators = left.hasLineEndings() || right.hasLineEndings();
        return new Contents(input, blocks, model.config(), model, configuration, revision, hasBinary, hasBom, hasLineSeparators, input.isReadOnly(), input.hasWarnings(), input.isUnresolved(), changedBlocks, sideBlocks, leftContents, rightContents, metaContents, leftAnnotation, rightAnnotation, layout, modelState);
    }

    /**
     * Maps each view row to the changed blocks that cover it. A block that is empty on this side
     * is registered at its start row and at the row before, so both neighbours of the gap report
     * it. For example, start = end = 4 with 10 rows gives keys 3 and 4, start = end = 0 gives only
     * 0, and start = end = 10 gives only 9.
     */
    private static Multimap indexChangesBySide(@Nullable List list,
            @NotNull Side side,
            int lineCount) {
        Multimap changes = Multimap.create();
        // No blocks gives an empty index.
        if (list == null) {
            return changes;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Block block = (Block) it.next();
            int start = block.start(side);
            int end = block.end(side);
            Assertions.assertTrue(start >= 0 && start <= lineCount && end >= 0 && end <= lineCount);
            if (end <= start) {
                if (start < lineCount) {
                    changes.put(start, block);
                }
                if (end > 0) {
                    changes.put(end - 1, block);
                }
            } else {
                for (int i = start; i < end; i++) {
                    changes.put(i, block);
                }
            }
        }
        return changes;
    }

    /**
     * Keeps the configuration only if each side whose configuration part is non-empty also has its
     * diff available; otherwise EMPTY is used for both sides. For example, a non-empty right part
     * with no right diff yields EMPTY.
     */
    private static DiffConfiguration effectiveConfiguration(@NotNull DiffConfiguration configuration,
            @NotNull DiffInput input) {
        if ((input.leftDiff.isAvailable() || configuration.left().isEmpty()) && (input.rightDiff.isAvailable() || configuration.right().isEmpty())) {
            return configuration;
        }
        return DiffConfiguration.EMPTY;
    }

    /**
     * A single line without a terminator counts as unsupported, as does binary content.
     */
    private static boolean hasUnsupportedLineEnding(SideSnapshot snapshot) {
        LineSequence lines = snapshot.lines();
        return lines.isBinary() || (lines.size() == 1 && !LineSeparator.hasTerminator(lines.getLine(0)));
    }

    /**
     * Compares lines and various flags.
     */
    private static boolean haveSameSnapshot(SideSnapshot first, SideSnapshot second) {
        // Line separators and editability are not compared.
        return first.lines.equals(second.lines) && first.isBinary() == second.isBinary() && first.hasBom() == second.hasBom() && first.hasLineEndings() == second.hasLineEndings();
    }

    private static boolean haveSameContent(DiffInput first,
            DiffInput second) {
        // Paths are compared with Objects.equals, so two null paths count as equal.
        if (!Objects.equals(first.getPath(), second.getPath())) {
            return false;
        }
        return haveSameSnapshot(first.getLeftSnapshot(), second.getLeftSnapshot()) && haveSameSnapshot(first.getRightSnapshot(), second.getRightSnapshot());
    }

    /**
     * Returns a result with no block list and no alignment when either snapshot reports line
     * endings, when a binary side is present while binary-as-text is off, or when exactly one side
     * is binary. Otherwise it diffs the line sequences within the algorithm's limit and progress,
     * polling the token at both callbacks.
     */
    @NotNull
    private static DiffBlocks computeDiffBlocks(@NotNull DiffInput input,
            @NotNull ComparisonMode mode,
            @NotNull Algorithm algorithm,
            @NotNull CancelToken cancelToken) throws CancelledException {
        SideSnapshot left = input.getLeftSnapshot();
        SideSnapshot right = input.getRightSnapshot();
        if (left.hasLineEndings() || right.hasLineEndings()) {
            return new DiffBlocks(new Blocks(null, algorithm), null);
        }
        if (!binaryAsText.isEnabled() && (left.isBinary() || right.isBinary())) {
            return new DiffBlocks(new Blocks(null, algorithm), null);
        }
        // Text against binary never gets blocks, even with binary-as-text enabled.
        if (left.isBinary() != right.isBinary()) {
            return new DiffBlocks(new Blocks(null, algorithm), null);
        }
        LineSequence leftLines = left.lines();
        LineSequence rightLines = right.lines();
        DiffSequences sequences = new DiffSequences(leftLines, rightLines);
        Progress progress = algorithm.getProgress();
        Limits limits = algorithm.getLimits();
        try {
            // Both cancellation callbacks throw CancelSignal, which unwinds the engine and is
            // converted into a CancelledException below.
            Pair diff = DiffEngine.diff(leftLines, rightLines, mode, new CancellableDiff(sequences, progress, () -> {
                if (cancelToken.isCancelled()) {
                    throw new CancelSignal();
                }
            }, limits.getLimit()).build(), algorithm, true, () -> {
                if (cancelToken.isCancelled()) {
                    throw new CancelSignal();
                }
            });
            // The engine's pair holds the block list first and the alignment second.
            return new DiffBlocks(new Blocks((List) diff.first, algorithm), (Alignment) diff.second);
        } catch (CancelSignal e) {
            throw new CancelledException(e);
        }
    }

    /**
     * Rebuilds the line layout from the current model and blocks with the whitespace and policy
     * settings of the given state.
     */
    @NotNull
    private static LineLayout createLayout(Contents current,
            ModelState modelState) {
        return LineLayout.create(current.model, current.results.getList(), modelState.ignoreWhitespace, modelState.policy);
    }

    /**
     * Walks the sequence lines in order. Each run of lines the layout excludes collapses into one
     * meta row, and each included line gives one text row plus one meta row per attached meta
     * object. Left and right side maps (side line to row) and lineToView (sequence line to row)
     * are filled along the way, then inverted into viewToLine. For example, five lines with 1 and
     * 2 hidden give rows text0, meta(1..2), text3, text4 and lineToView [0,1,1,2,3].
     */
    @NotNull
    private static SideLayout buildSideLayout(@NotNull SideLines lines,
            @NotNull LineLayout layout,
            @Nullable Highlights highlights,
            boolean mapLeft,
            boolean mapRight) {
        int lineCount = lines.lineCount();
        List<LineKind> kinds = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        List<Integer> lineNumbers = new ArrayList<>();
        List<Object> metas = new ArrayList<>();
        int[] rightMap = null;
        int[] leftMap = mapLeft ? newFilledArray(lines.leftCount(), -1) : null;
        if (mapRight) {
            rightMap = newFilledArray(lines.rightCount(), -1);
        }
        int[] lineToView = newFilledArray(lines.lineCount(), -1);
        // First line of the current hidden run, or -1 when no run is open.
        int hiddenStart = -1;
        boolean hasMetas = false;
        for (int i = 0; i < lineCount; i++) {
            int lineNumber = lines.lineNumberAt(i);
            if (!layout.includes(lineNumber)) {
                if (hiddenStart == -1) {
                    hiddenStart = i;
                }
            } else {
                // A pending hidden run is flushed first, so texts.size() is afterwards this line's
                // row index.
                addMetaBlock(hiddenStart, i, lineCount, kinds, lineNumbers, texts, metas, lines, leftMap, rightMap, lineToView);
                mapSideLine(i, lines, leftMap, texts.size(), Side.LEFT);
                mapSideLine(i, lines, rightMap, texts.size(), Side.RIGHT);
                lineToView[i] = texts.size();
                Object[] lineMetas = lines.metaAt(i);
                String text = lines.textAt(i);
                boolean terminate = false;
                // A non-final line without a newline gets a terminator so the next row starts on
                // its own line. The assertion allows this only when the line is the last one of a
                // side or is absent on one side.
                if (i < lineCount - 1 && !endsWithNewline(text)) {
                    Assertions.assertTrue(lines.leftIndex(i) == -1 || lines.leftIndex(i) == lines.leftCount() - 1 || lines.rightIndex(i) == -1 || lines.rightIndex(i) == lines.rightCount() - 1);
                    terminate = true;
                } else if (lineMetas.length > 0 && !endsWithNewline(text)) {
                    terminate = true;
                }
                kinds.add(LineKind.text);
                lineNumbers.add(lineNumber);
                appendLine(text, texts, terminate);
                metas.add(null);
                for (int j = 0; j < lineMetas.length; j++) {
                    Object meta = lineMetas[j];
                    kinds.add(LineKind.meta);
                    lineNumbers.add(-1);
                    // Meta rows are terminated unless this is the last meta row of the last line.
                    appendLine("", texts, j < lineMetas.length - 1 || i < lineCount - 1);
                    metas.add(meta);
                    hasMetas = true;
                }
                hiddenStart = -1;
            }
        }
        // Flushes a trailing hidden run; since it ends at lineCount, its row is left unterminated.
        addMetaBlock(hiddenStart, lineCount, lineCount, kinds, lineNumbers, texts, metas, lines, leftMap, rightMap, lineToView);
        int size = kinds.size();
        int[] viewToLine = buildLineMap(lineToView, size, hasMetas);
        Highlights remapped = highlights != null ? remapHighlights(highlights, size, lineToView, viewToLine) : null;
        return new SideLayout(size, kinds.toArray(n -> new LineKind[n]),
                lineNumbers.stream().mapToInt(Integer::intValue).toArray(), viewToLine, lineToView,
                texts.toArray(n -> new String[n]), metas.toArray(n -> new Object[n]), leftMap, rightMap, remapped);
    }

    @NotNull
    private static Highlights remapHighlights(@NotNull Highlights source,
            int size,
            @NotNull int[] lineToView,
            int[] viewToLine) {
        Highlights highlights = new Highlights(source.lines);
        for (HighlightKey key : source.lines) {
            HighlightInfo info = source.get(key);
            if (info != null) {
                int line = Math.min(info.line, lineToView.length - 1);
                int viewLine = lineToView[line];
                Assertions.assertTrue(viewLine < size);
                int remaining = info.length;
                while (viewLine < viewToLine.length - 1 && remaining > 0 && viewToLine[viewLine + 1] == -1) {
                    viewLine++;
                    remaining--;
                }
                highlights.put(key, viewLine, line, info.length);
            }
        }
        return highlights;
    }

    /**
     * Inverts lineToView, giving each row the first sequence line that maps to it. A collapsed run
     * therefore maps to its first line, and rows holding only a line's meta objects stay -1.
     * Without meta objects, consecutive lines may advance by at most one row, and every row must
     * have a line larger than the row before.
     */
    private static int[] buildLineMap(int[] lineToView,
            int size,
            boolean hasMetas) {
        int[] viewToLine = newFilledArray(size, -1);
        for (int i = 0; i < lineToView.length; i++) {
            int viewLine = lineToView[i];
            Assertions.assertTrue(viewLine >= 0);
            Assertions.assertTrue(hasMetas || i == 0 || lineToView[i] <= lineToView[i - 1] + 1);
            if (viewToLine[viewLine] == -1) {
                viewToLine[viewLine] = i;
            }
        }
        for (int i = 1; i < viewToLine.length; i++) {
            int line = viewToLine[i];
            Assertions.assertTrue((hasMetas && line == -1) || (line >= 0 && viewToLine[i - 1] < line));
        }
        return viewToLine;
    }

    /**
     * Records the row for this sequence line's index on one side. It skips when there is no map,
     * when the line is out of range, or when the line is absent on that side (index -1). Each side
     * line may be mapped only once.
     */
    private static void mapSideLine(int line,
            @NotNull SideLines lines,
            @Nullable int[] sideMap,
            int viewLine,
            @NotNull Side side) {
        if (sideMap == null || line < 0 || line >= lines.lineCount()) {
            return;
        }
        int sideLine = side.isLeft() ? lines.leftIndex(line) : lines.rightIndex(line);
        if (sideLine < 0) {
            return;
        }
        Assertions.assertTrue(sideMap[sideLine] == -1);
        sideMap[sideLine] = viewLine;
    }

    /**
     * Emits one meta row for the hidden run [start, end) and maps every line of the run, and each
     * side line inside it, to that row. The stored MetaBlock holds the count, start and end; for
     * example, start 1 and end 3 give MetaBlock(2, 1, 3). The row is terminated unless the run
     * reaches the last line.
     */
    private static void addMetaBlock(int start,
            int end,
            int lineCount,
            @NotNull List kinds,
            @NotNull List lineNumbers,
            @NotNull List texts,
            @NotNull List metas,
            @NotNull SideLines lines,
            @Nullable int[] leftMap,
            @Nullable int[] rightMap,
            @NotNull int[] lineToView) {
        // Nothing to emit when no run is open or the run is empty.
        if (start == -1 || end - start < 1) {
            return;
        }
        boolean terminate = end < lineCount;
        int viewLine = texts.size();
        if (leftMap != null) {
            for (int i = start; i < end; i++) {
                int leftLine = lines.leftIndex(i);
                if (leftLine >= 0) {
                    leftMap[leftLine] = viewLine;
                }
            }
        }
        if (rightMap != null) {
            for (int i = start; i < end; i++) {
                int rightLine = lines.rightIndex(i);
                if (rightLine >= 0) {
                    rightMap[rightLine] = viewLine;
                }
            }
        }
        for (int i = start; i < end; i++) {
            lineToView[i] = viewLine;
        }
        kinds.add(LineKind.meta);
        lineNumbers.add(-1);
        appendLine("", texts, terminate);
        metas.add(new MetaBlock(end - start, start, end));
    }

    /**
     * True for text ending in either "\n" or "\r".
     */
    private static boolean endsWithNewline(String str) {
        return str.endsWith("\n") || str.endsWith("\r") || str.endsWith("\r\n");
    }

    /**
     * The first row is terminated with "\n" when asked. Later rows copy the terminator of the
     * previous row, so all rows share one line-ending style.
     */
    private static void appendLine(String str,
            List list,
            boolean terminate) {
        if (list.isEmpty()) {
            if (!terminate) {
                list.add(str);
                return;
            } else {
                list.add(str + "\n");
                return;
            }
        }
        String terminator = LineEndings.terminator((String) list.getLast());
        if (terminate) {
            list.add(str + terminator);
            return;
        }
        // A bare "\n" row right after a row ending in "\r" would join with it into "\r\n", so it
        // is stored as "\r" instead. Any other text starting with "\n" after such a row is
        // rejected by the assertion.
        if (terminator.endsWith("\r") && str.equals("\n")) {
            log.warn("Adjusting line from \\n to \\r, to be compatible with SWT StyledText.");
            list.add("\r");
        } else {
            Assertions.assertTrue(!terminator.endsWith("\r") || !str.startsWith("\n"));
            list.add(str);
        }
    }

    @NotNull
    private static int[] newFilledArray(int size,
            int value) {
        int[] array = new int[size];
        Arrays.fill(array, value);
        return array;
    }

    /**
     * Converts sequence change blocks, whose ends are inclusive, into view blocks with exclusive
     * ends on the left and right layouts, inserting unchanged blocks for the gaps. With no block
     * list, one unchanged block spans all rows of both sides. For example, a change with left 2..3
     * and right 2..1 has right length 0 and becomes removed.
     */
    private static List buildSideBlocks(@Nullable List list,
            SideLayout left,
            SideLayout right,
            Supplier supplier) {
        int[] leftIndex = left.leftIndex;
        int leftCount = left.count;
        int[] rightMap = right.rightMap;
        int rightCount = right.count;
        if (list == null) {
            return Collections.singletonList(new Block(0, 0, leftCount, 0, rightCount, BlockType.unchanged, null));
        }
        List result = new ArrayList();
        int index = 0;
        int lastLeft = -1;
        int lastRight = -1;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            SequenceBlock change = (SequenceBlock) it.next();
            int leftFrom = change.leftFrom();
            int rightFrom = change.rightFrom();
            int leftTo = change.leftTo();
            int rightTo = change.rightTo();
            // An inclusive end one below the start (length 0) means the change is empty on that
            // side.
            int leftLength = (leftTo - leftFrom) + 1;
            int rightLength = (rightTo - rightFrom) + 1;
            // A start one past the last side line maps to the side's row count, which places an
            // insertion at the very end.
            int viewLeftFrom = mapIndex(leftFrom, leftIndex, leftCount);
            int viewRightFrom = mapIndex(rightFrom, rightMap, rightCount);
            Assertions.assertTrue(viewLeftFrom >= 0 && viewRightFrom >= 0);
            int viewLeftTo = mapRangeEnd(leftFrom, leftTo, viewLeftFrom, leftIndex, left.lineMap);
            int viewRightTo = mapRangeEnd(rightFrom, rightTo, viewRightFrom, rightMap, right.lineMap);
            Assertions.assertTrue((viewLeftTo >= 0 || (viewLeftTo == -1 && leftTo < leftFrom)) && (viewRightTo >= 0 || (viewRightTo == -1 && rightTo < rightFrom)));
            // A gap on the left before the change becomes an unchanged block on both sides, but it
            // requires the right side to have advanced too; otherwise a DiffException describes
            // the positions.
            if (viewLeftFrom > lastLeft + 1) {
                if (viewRightFrom > lastRight) {
                    result.add(new Block(index, lastLeft + 1, viewLeftFrom, lastRight + 1, viewRightFrom, BlockType.unchanged, null));
                    index++;
                } else {
                    throw new DiffException("rightFrom > lastRight: leftFrom=" + viewLeftFrom + ";leftTo=" + viewLeftTo + ";rightFrom=" + viewRightFrom + ";rightTo=" + viewRightTo + ";lastLeft=" + lastLeft + ";lastRight=" + lastRight);
                }
            }
            BlockType type;
            if (leftLength == 0) {
                Assertions.assertTrue(rightLength > 0);
                type = BlockType.added;
            } else if (rightLength == 0) {
                type = BlockType.removed;
            } else {
                type = BlockType.modified;
            }
            result.add(new Block(index, viewLeftFrom, viewLeftTo + 1, viewRightFrom, viewRightTo + 1, type, wrapChange(change)));
            index++;
            // Inclusive last rows used so far; the next gap or trailing block starts one after
            // them.
            lastLeft = viewLeftTo;
            lastRight = viewRightTo;
        }
        // Trailing unchanged rows are added only when both sides have rows left. If only the left
        // does, the assertion requires either no blocks so far or a final left row that is empty.
        if (lastLeft < leftCount - 1) {
            if (lastRight < rightCount - 1) {
                result.add(new Block(index, lastLeft + 1, leftCount, lastRight + 1, rightCount, BlockType.unchanged, null));
            } else {
                Assertions.assertTrue(lastLeft == -1 || "".equals(left.texts[left.texts.length - 1]));
            }
        }
        // The callbacks print each row's sequence line, a "*" for meta rows and the escaped text,
        // followed by the state and the raw sequence blocks, so a broken tiling can be traced back
        // to its input.
        assertContinuousBlocks(result, (Function<Integer, String>) line -> "[" + left.lineMap[line.intValue()]
                + (left.metas[line.intValue()] != null ? "*" : "") + "] " + TextEscaper.escape(left.texts[line.intValue()]),
                (Function<Integer, String>) line -> "[" + right.lineMap[line.intValue()]
                + (right.metas[line.intValue()] != null ? "*" : "") + "] " + TextEscaper.escape(right.texts[line.intValue()]), () -> {
            StringBuilder builder = new StringBuilder();
            builder.append((String) supplier.get());
            builder.append("\nSEQUENCE BLOCKS\n");
            for (SequenceBlock change : (List<SequenceBlock>) list) {
                builder.append("leftFrom=");
                builder.append(change.leftFrom());
                builder.append(";leftTo=");
                builder.append(change.leftTo());
                builder.append(";rightFrom=");
                builder.append(change.rightFrom());
                builder.append(";rightTo=");
                builder.append(change.rightTo());
                builder.append("\n");
            }
            return builder.toString();
        });
        return result;
    }

    /**
     * Builds blocks for the common column, where both sides share one list of rows. Each change
     * becomes SideBlock(index, from, middle, to), with left rows in [from, middle) and right rows
     * in [middle, to). Removed blocks have middle equal to to, added blocks have from equal to
     * middle, and gaps become unchanged blocks with from equal to middle. A null list gives no
     * blocks.
     */
    private static List buildMetaBlocks(@Nullable List list,
            SideLayout layout) {
        if (list == null) {
            return Collections.emptyList();
        }
        int[] leftIndex = layout.leftIndex;
        int[] rightMap = layout.rightMap;
        int count = layout.count;
        List result = new ArrayList();
        int last = 0;
        int index = 0;
        Iterator it = list.iterator();
        while (it.hasNext()) {
            SequenceBlock change = (SequenceBlock) it.next();
            int leftFrom = change.leftFrom();
            int rightFrom = change.rightFrom();
            // Ends are clamped to the last mapped line of each side.
            int leftTo = Math.min(change.leftTo(), leftIndex.length - 1);
            int rightTo = Math.min(change.rightTo(), rightMap.length - 1);
            int leftLength = (leftTo - leftFrom) + 1;
            int rightLength = (rightTo - rightFrom) + 1;
            int viewLeftFrom = mapIndex(leftFrom, leftIndex, count);
            int viewRightFrom = mapIndex(rightFrom, rightMap, count);
            int viewLeftTo = mapRangeEnd(leftFrom, leftTo, viewLeftFrom, leftIndex, layout.lineMap);
            int viewRightTo = mapRangeEnd(rightFrom, rightTo, viewRightFrom, rightMap, layout.lineMap);
            int from;
            int middle;
            int to;
            BlockType blockType;
            if (leftLength > 0 && rightLength > 0) {
                Assertions.assertTrue(viewLeftFrom < viewRightTo);
                // For a modified change, the left rows must be followed directly by the right
                // rows.
                Assertions.assertTrue(viewLeftFrom <= viewLeftTo && viewLeftTo == viewRightFrom - 1 && viewRightFrom <= viewRightTo);
                from = viewLeftFrom;
                middle = viewRightFrom;
                to = viewRightTo + 1;
                blockType = BlockType.modified;
            } else if (leftLength > 0 && rightLength == 0) {
                Assertions.assertTrue(viewLeftFrom <= viewLeftTo);
                Assertions.assertTrue(viewRightFrom > viewRightTo);
                from = viewLeftFrom;
                middle = to = viewLeftTo + 1;
                blockType = BlockType.removed;
            } else {
                // Any other combination, such as both sides empty, throws.
                if (leftLength != 0 || rightLength <= 0) {
                    throw new AppException();
                }
                Assertions.assertTrue(viewRightFrom <= viewRightTo);
                Assertions.assertTrue(viewLeftFrom > viewLeftTo);
                middle = viewRightFrom;
                from = viewRightFrom;
                to = viewRightTo + 1;
                blockType = BlockType.added;
            }
            // Rows since the previous block become an unchanged block before this one.
            if (from > last) {
                result.add(new SideBlock(index, last, last, from, BlockType.unchanged, null));
                index++;
            }
            result.add(new SideBlock(index, from, middle, to, blockType, wrapChange(change)));
            index++;
            last = to;
        }
        // Rows left after the last change become a trailing unchanged block.
        if (last < count) {
            result.add(new SideBlock(index, last, last, count, BlockType.unchanged, null));
        }
        return result;
    }

    /**
     * Maps a line to its view row, treating one past the last line as end; otherwise the map value
     * is returned, which can be -1.
     */
    private static int mapIndex(int line,
            int[] map,
            int end) {
        return line == map.length ? end : map[line];
    }

    /**
     * Returns the inclusive view row where the range ends. For an empty range (to = from - 1) it
     * returns viewFrom - 1, so the exclusive end equals the start. Otherwise it starts at the row
     * of the last line and extends over meta rows; for example, map[to] = 4 with rows 5 and 6
     * unmapped gives 6.
     */
    private static int mapRangeEnd(int from,
            int to,
            int viewFrom,
            int[] map,
            int[] viewToLine) {
        Assertions.assertTrue(from <= to + 1);
        if (to < from) {
            return viewFrom - 1;
        }
        int viewLine = map[to];
        // extend over the following meta lines
        while (viewLine < viewToLine.length - 1 && viewToLine[viewLine + 1] == -1) {
            viewLine++;
        }
        return viewLine;
    }

    @NotNull
    private static WrappedChange wrapChange(@NotNull SequenceBlock change) {
        return new WrappedChange(change);
    }

    @NotNull
    private static List[] newListArray(int size) {
        return new List[size];
    }

    /**
     * Wraps the cause in a DiffException whose message carries the operation name and the model
     * state.
     */
    private static DiffException createStateException(String str,
            LineSequence leftLines,
            LineSequence rightLines,
            ModelState modelState,
            RuntimeException runtimeException) {
        return new DiffException("state-and-hashes2;" + str + ";configuration=(" + modelState + ")", runtimeException);
    }

    /**
     * A block list paired with an optional alignment; the no-diff cases carry a null list and a
     * null alignment.
     */
    private record DiffBlocks(Blocks blocks, Alignment alignment) {}

    /**
     * Hands per-line alignment lists for each side to the callbacks, for line indices below the
     * given counts.
     */
    private interface Alignment { void fillLines(java.util.function.BiConsumer<Integer, List> left, java.util.function.BiConsumer<Integer, List> right, int leftCount, int rightCount); }
}
