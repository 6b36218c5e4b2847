/*
 * Collects an AI question about one or more commits and runs it either as a single foreground
 * answer or as a background batch. The static open method checks that LLMs are configured and
 * starts an AskAiJob, whose runner loads note state and constructs this dialog. createDialogArea
 * builds the widgets and pre-fills them from the first saved prompt. Pressing Ask runs
 * confirmAndSend, an optional no-diff confirmation, chooseTarget, an optional commit-pair prompt
 * and checkExistingNotes, then ends in startRequest, which records pendingRequest and
 * pendingTarget before calling the base dialog's confirmAndSend. The static runSingleAnnotation
 * and runBatchAnnotation methods do the model work on the background task runner.
 */
package norterex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog page that is also its own EditorChecker: createDialogArea registers the prompt field and
 * the three integer editors with the base dialog's checker, and checkEditor validates them.
 */
class AskAiCommitPage extends CheckedDialog implements EditorChecker {
    static final Logger log = LoggerFactory.getLogger("norterex.ai.commitAnnotator");

    @NotNull
    private final AiConfiguration settings;
    @NotNull
    private final AskAiPromptHistory promptHistory;
    /**
     * Commit ids offered by the prompt field's commit-id completion; AskAiJobRunner leaves it
     * empty when several commits were selected without an explicit commit set.
     */
    @NotNull
    private final Set<CommitId> selectedCommits;
    /**
     * The constructor asserts that either this one is set or at least one of the pair and multi
     * targets is set, never both sides.
     */
    @Nullable
    private final SingleCommitTarget singleCommitNote;
    @Nullable
    final CommitPairTarget commitPairNote;
    @Nullable
    private final MultiCommitTarget multiCommitNote;
    /**
     * Ids among the dialog's commits that already had a note under AiConfiguration.NOTES_REF when
     * the runner checked; checkExistingNotes uses it to decide whether to ask before overwriting.
     */
    @NotNull
    private final Set<CommitId> existingNoteCommits;

    /**
     * Loaded once in the constructor, so it is ready before createDialogArea. Its first entry
     * becomes the default prompt. confirmAndSend also uses it: a prompt identical to a saved one
     * skips the missing-diff confirmation.
     */
    @NotNull
    private final List<AskAiRequest> savedPrompts;

    TextEditorField promptField;

    private ComboEditor modelSelector;
    private CheckBoxField runInBackgroundBox;

    private IntegerField diffSizeLimitField;
    private IntegerField diffContextLinesField;
    private IntegerField timeoutField;
    private CheckBoxField writeDebugLogBox;

    /**
     * Set only by startRequest, just before the base dialog's confirmAndSend runs, so the code
     * that handles the dialog's result can read the request and its target together.
     */
    AskAiRequest pendingRequest;

    private ExpandableSection moreOptions;
    /**
     * Created only when both a commit-pair and a multi-commit target exist, that is when exactly
     * two commits were selected; otherwise null.
     */
    @Nullable
    private RadioGroupField askForChoice;

    AskTarget pendingTarget;

    /**
     * Background flag of the last request passed to fillFromRequest. updateOptionStates restores
     * it when the user switches from a multi-commit source back to a commit pair.
     */
    private boolean backgroundDefault;

    /**
     * Preconditions: at least one commit, and a commit set only together with a single commit.
     * Without any configured LLM it shows a warning and returns without starting anything.
     * Otherwise it only queues an AskAiJob; the dialog itself is built later by AskAiJobRunner.
     */
    public static void open(
            @NotNull Repository repo,
            @NotNull List<CommitInfo> commits,
            @Nullable List<CommitId> commitSet,
            @NotNull AiConfiguration settings,
            @NotNull AskAiPromptHistory promptHistory,
            @NotNull AiAnnotationService executor,
            @NotNull AskAiFinishedListener onFinished,
            @NotNull BackgroundTaskRunner taskRunner,
            @NotNull ActionExecutor jobs,
            @NotNull UiContext uiContext,
            @NotNull ProgressMonitor monitor) {
        Assertions.assertTrue(commits.size() >= 1);
        Assertions.assertTrue((commits.size() == 1) || (commitSet == null));
        if (settings.getLlms().isEmpty()) {
            MessageDialogs.showWarning(
                    "sgAiAskNoLlmsConfigured",
                    "Ask AI",
                    "No LLMs configured.",
                    "Your NorteRex AI configuration is missing 'llm'" +
                            "-entries.",
                    false,
                    monitor,
                    new DialogOption[0]);
            return;
        }

        Action job = new AskAiJob(Texts.get("Ask AI"),
                taskRunner, repo, commitSet, commits,
                settings, promptHistory, uiContext,
                executor, onFinished);
        jobs.run(job);
    }

    /**
     * Expects the targets to follow the pattern the runner produces: a single-commit target alone,
     * or a pair and/or a multi-commit target.
     */
    AskAiCommitPage(
            @NotNull AiConfiguration settings,
            @NotNull AskAiPromptHistory promptHistory,
            @NotNull Set<CommitId> selectedCommits,
            @Nullable SingleCommitTarget singleCommitNote,
            @Nullable CommitPairTarget commitPairNote,
            @Nullable MultiCommitTarget multiCommitNote,
            @NotNull Set<CommitId> existingNoteCommits,
            @NotNull ProgressMonitor monitor) {
        // shell style flags
        super(SWT.DIALOG_TRIM | SWT.RESIZE | SWT.SHEET,
                "sgAiAsk",
                "Ask AI on commit",
                "Ask the AI", monitor);
        // either a single commit, or a pair and/or multi-commit choice
        Assertions.assertTrue((singleCommitNote != null) ^
                ((commitPairNote != null) || (multiCommitNote != null)));
        this.settings = settings;
        this.promptHistory = promptHistory;
        this.selectedCommits = selectedCommits;
        this.singleCommitNote = singleCommitNote;
        this.commitPairNote = commitPairNote;
        this.multiCommitNote = multiCommitNote;
        this.existingNoteCommits = existingNoteCommits;
        // Prompt history is read per configuration, so the menu and the default prompt both depend
        // on the settings passed in.
        savedPrompts = promptHistory.loadPrompts(settings);
        setTitle("Ask AI");
        getOkAction().setText("Ask");
    }

    @Override
    @NotNull
    protected Control createDialogArea(@NotNull Composite parent) {
        Composite composite = Widgets.createComposite(parent);

        promptField = new TextEditorField("Prompt", true, 300, 75, true,
                composite);
        // The supplier hands over the selected-commit set each time completion needs it.
        new CommitIdCompletion(true, () -> selectedCommits).install(promptField.getTextWidget());

        MenuButton promptsButton =
                new MenuButton("Prompts");
        // Menu order: saved prompts first, then a null separator, then the two placeholders. With
        // two saved prompts the menu is prompt 1, prompt 2, separator, {{ gitDiff }}, {{
        // commitMessage }}. With no saved prompts there is no separator.
        List<Action> markupItems = new ArrayList<>();
        AskAiRequest defaultPrompt = null;
        if (savedPrompts.size() >= 1) {
            for (AskAiRequest prompt : savedPrompts) {
                markupItems.add(new SavedPromptItem(this,
                        MenuLabels.toMenuText(prompt.getPrompt()), prompt));
                // Only the first saved prompt becomes the default, because later iterations find
                // defaultPrompt already set.
                if (defaultPrompt == null) {
                    defaultPrompt = prompt;
                }
            }
            markupItems.add(null);
        }
        for (String placeholder : List.of("{{ gitDiff }}",
                "{{ commitMessage }}")) {
            markupItems.add(new InsertPlaceholderItem(
                    this, placeholder, placeholder));
        }
        // a null entry stands for a menu separator
        promptsButton.setMenuFiller(sink -> {
            for (Action item : markupItems) {
                if (item == null) {
                    sink.addSeparator();
                } else {
                    sink.add(item);
                }
            }
        });

        modelSelector = new ModelComboEditor(this, "Model",
                composite);

        var backgroundInfo = new InfoDecoration(true);
        runInBackgroundBox = new CheckBoxField(
                "Run in background",
                backgroundInfo, composite);
        backgroundInfo.setText(
                "Results will be stored in " +
                        "norterex/ai/ask Git Notes");

        // The advanced fields are created inside their own composite, which later becomes the
        // content of the More Options section.
        Composite advancedOptions = Widgets.createComposite(composite);
        // Lower bounds: diff size limit and context lines may be 0, but the timeout must be at
        // least 1 second. The upper bound for all three is Integer.MAX_VALUE.
        diffSizeLimitField = new IntegerField(
                "Diff Size Limit (bytes)",
                advancedOptions,
                0, Integer.MAX_VALUE);
        diffContextLinesField = new IntegerField(
                "Diff Context Lines",
                advancedOptions,
                0, Integer.MAX_VALUE);
        timeoutField = new IntegerField(
                "Timeout (seconds)",
                advancedOptions,
                1, Integer.MAX_VALUE);
        writeDebugLogBox = new CheckBoxField(
                "Write Debug Log",
                advancedOptions);
        // These defaults from the settings are provisional; fillFromRequest below overwrites every
        // one of them.
        diffSizeLimitField.setValue(settings.getDiffSizeLimit());
        diffContextLinesField.setValue(settings.getDiffContextLines());
        timeoutField.setValue(settings.getTimeout());
        writeDebugLogBox.setChecked(false);

        // Only the prompt and the three integer editors are registered, so the model selector and
        // checkboxes are never passed to checkEditor.
        EditorCheckRegistry checker = getEditorChecker();
        checker.registerCheckingEditor(promptField, this);
        checker.registerCheckingEditor(
                diffSizeLimitField.getEditor(), this);
        checker.registerCheckingEditor(
                diffContextLinesField.getEditor(), this);
        checker.registerCheckingEditor(
                timeoutField.getEditor(), this);

        List<LlmConfiguration> availableModels = settings.getLlms();
        modelSelector.setItems(availableModels);

        // The radio group exists only when both choices are possible. Its listener re-runs
        // updateOptionStates, because choosing the multi-commit option forces background mode.
        if ((commitPairNote != null) && (multiCommitNote != null)) {
            askForChoice = new RadioGroupField(
                    "Ask for", composite);
            askForChoice.addItem(commitPairNote);
            askForChoice.addItem(multiCommitNote);
            askForChoice.addChangeListener(
                    (c) -> updateOptionStates());
        } else {
            askForChoice = null;
        }

        moreOptions = new ExpandableSection(
                "More Options", composite,
                this);
        moreOptions.setContent(advancedOptions);

        if (defaultPrompt != null) {
            fillFromRequest(defaultPrompt);
        } else {
            // Without saved prompts a template is used. Its model is the first configured LLM,
            // which exists because open refuses to start when the LLM list is empty.
            boolean runInBackground =
                    runInBackgroundBox.isChecked();
            boolean switchToMultiCommit =
                    isMultiCommitSelected();
            fillFromRequest(new AskAiRequest(
                    "Write your question here\n\n" +
                            "{{ gitDiff }}",
                    settings.getLlms().getFirst(),
                    runInBackground, switchToMultiCommit,
                    settings.getDiffSizeLimit(),
                    settings.getDiffContextLines(),
                    settings.getTimeout(),
                    false));
        }
        updateOptionStates();

        // Advanced grid with label, field and fill columns; the debug-log checkbox spans all three
        // columns on the last row.
        GridBuilder advancedLayout = GridBuilder.create(
                advancedOptions);
        advancedLayout.noMargins();
        advancedLayout.addLabelColumn();
        advancedLayout.addFieldColumn();
        advancedLayout.addFillColumn();
        advancedLayout.addEditor(
                diffSizeLimitField.getEditor(),
                advancedLayout.fillHorizontally(), 1);
        advancedLayout.nextRow();
        advancedLayout.addEditor(
                diffContextLinesField.getEditor(),
                advancedLayout.fillHorizontally(), 1);
        advancedLayout.nextRow();
        advancedLayout.addEditor(
                timeoutField.getEditor(),
                advancedLayout.fillHorizontally(), 1);
        advancedLayout.nextRow();
        advancedLayout.addSpanning(writeDebugLogBox,
                advancedLayout.fillHorizontally(), 1, 1, 3);

        RowBuilder promptButtons = RowBuilder.createHorizontal(
                composite);
        promptButtons.add(
                promptField.getLabel());
        promptButtons.addFiller();
        promptButtons.add(
                promptsButton.createControl(composite));

        // Every widget created above is attached to the dialog context; the radio group only when
        // it exists.
        promptField.attach(dialogContext);
        modelSelector.attach(dialogContext);
        runInBackgroundBox.attach(dialogContext);
        moreOptions.attach(dialogContext);
        diffSizeLimitField.attach(dialogContext);
        diffContextLinesField.attach(dialogContext);
        timeoutField.attach(dialogContext);
        writeDebugLogBox.attach(dialogContext);
        if (askForChoice != null)
            askForChoice.attach(dialogContext);

        // Main grid rows: the prompt header with the Prompts menu button, the prompt editor
        // filling both directions, the model, the optional Ask for row, the background checkbox,
        // then the More Options header and its advanced composite.
        GridBuilder layout = GridBuilder.create(composite);
        layout.addLabelColumn();
        layout.addGrowColumn();
        layout.addEndColumn();
        layout.addSpanning(promptButtons.getComposite(),
                layout.fillHorizontally(), 0, 1, 3);
        layout.nextRow();
        layout.addSpanning(promptField.getControl(),
                layout.fillBoth(), 0, 1, 3);
        layout.nextRow();
        layout.addEditor(
                modelSelector.getControl(),
                layout.fillHorizontally(), 0);
        if (askForChoice != null) {
            layout.nextRow();
            layout.add(askForChoice,
                    layout.fillHorizontally(), 0);
        }
        layout.nextRow();
        layout.addSpanning(runInBackgroundBox,
                layout.fillHorizontally(), 2, 1, 1);
        layout.nextRowWithSpacing();
        layout.addSpanning(moreOptions.getControl(),
                layout.fillHorizontally(), 0, 1, 3);
        layout.nextRow();
        layout.addSpanning(advancedOptions,
                layout.fillHorizontally(), 0, 1, 3);

        return composite;
    }

    /**
     * An empty prompt is rejected, detected as a null from getValueOrNull. A failed integer
     * validation is rethrown with the same message. Any other editor passes.
     */
    @Override
    public void checkEditor(@NotNull Editor editor)
            throws EditorCheckException {
        if (editor == promptField) {
            if (promptField.getValueOrNull() == null)
                throw new EditorCheckException("Please enter a prompt.");
        } else if (editor == diffSizeLimitField.getEditor()) {
            try {
                diffSizeLimitField.validate();
            } catch (ValidationException e) {
                throw new EditorCheckException(e.getMessage());
            }
        } else if (editor == diffContextLinesField.getEditor()) {
            try {
                diffContextLinesField.validate();
            } catch (ValidationException e) {
                throw new EditorCheckException(e.getMessage());
            }
        } else if (editor == timeoutField.getEditor()) {
            try {
                timeoutField.validate();
            } catch (ValidationException e) {
                throw new EditorCheckException(e.getMessage());
            }
        }
    }

    /**
     * Builds the request from the current widget values; background mode is forced on whenever the
     * source is multi-commit, even if the checkbox says otherwise.
     */
    @Override
    protected void confirmAndSend() {
        String prompt = promptField.getValue();
        LlmConfiguration model = (LlmConfiguration) modelSelector.getSelectedItem();
        int diffSizeLimit = diffSizeLimitField.getValue();
        int diffContextLines = diffContextLinesField.getValue();
        int timeout = timeoutField.getValue();
        boolean writeDebugLog = writeDebugLogBox.isChecked();
        boolean inBackground = runInBackgroundBox.isChecked() ||
                hasMultiCommitSource();
        boolean switchToMultiCommit = isMultiCommitSelected();
        // Carriage returns are normalized in two steps, CRLF first, so "a\r\nb\rc" becomes
        // "a\nb\nc"; replacing lone CR first would turn CRLF into two newlines.
        AskAiRequest request =
                new AskAiRequest(prompt.replace("\r\n", "\n")
                        .replace("\r", "\n"),
                        model,
                        inBackground,
                        switchToMultiCommit,
                        diffSizeLimit,
                        diffContextLines,
                        timeout,
                        writeDebugLog);

        // The no-diff confirmation appears only when the prompt lacks {{ gitDiff }} and does not
        // equal a saved prompt. The comparison uses the text as typed, before line-ending
        // normalization. Without the confirmation the flow continues straight to chooseTarget.
        if (!prompt.contains("{{ gitDiff }}") &&
                savedPrompts.stream().noneMatch(
                        (p) -> Objects.equals(p.getPrompt(), prompt))) {
            (new ConfirmationDialog(
                    "sgAiAskNoDiffParameter",
                    "Ask AI", "Send prompt without {{ gitDiff }}?",
                    "Your prompt does not contain {{ gitDiff }}, " +
                            "so the commit diff will not be included. " +
                            "This is usually not what you want. " +
                            "Do you want to send the prompt anyway?",
                    "Send", true, getShellContext()))
                    .open(new SendWithoutDiffCallback(this, request));
        } else {
            chooseTarget(request);
        }
    }

    /**
     * True only when the radio group exists and multi-commit is chosen. With three or more commits
     * there is no radio group, so this stays false even though the target is multi-commit.
     */
    private boolean isMultiCommitSelected() {
        return (askForChoice != null) &&
                (askForChoice.getSelection() == multiCommitNote);
    }

    /**
     * A multi-commit source disables the checkbox and checks it. Otherwise the checkbox is enabled
     * and reset to backgroundDefault, which drops any manual toggle made before the switch.
     */
    private void updateOptionStates() {
        boolean allowRunInForeground =
                !hasMultiCommitSource();
        runInBackgroundBox.setEnabled(allowRunInForeground);
        runInBackgroundBox.setChecked(
                !allowRunInForeground || backgroundDefault);
    }

    /**
     * With the radio group, the current choice decides. Without it, the presence of a multi-commit
     * target decides, which means three or more commits.
     */
    private boolean hasMultiCommitSource() {
        if (askForChoice != null)
            return askForChoice.getSelection() instanceof MultiCommitTarget;
        else
            return multiCommitNote != null;
    }

    /**
     * Loads a request into all widgets. Negative numeric values in the request mean "use the
     * configured default".
     */
    void fillFromRequest(@NotNull AskAiRequest request) {
        promptField.setValue(request.getPrompt());
        // The prompt is read back from the field, so the selection below is computed on the text
        // the widget actually holds.
        String prompt = promptField.getValue();
        int lastDiffReferencePos =
                prompt.lastIndexOf("{{ gitDiff }}");
        String promptWithoutDiffReference;
        // The selection covers the question before the last {{ gitDiff }}, stripped of the listed
        // whitespace. For the template "Write your question here\n\n{{ gitDiff }}" it selects the
        // first 24 characters, so typing replaces the question and keeps the placeholder.
        if (lastDiffReferencePos >= 0) {
            promptWithoutDiffReference = TextUtils.strip(
                    prompt.substring(0, lastDiffReferencePos),
                    " \r\n\t", false, true);
        } else {
            promptWithoutDiffReference = prompt;
        }

        // select the question text before the diff placeholder
        promptField.getTextWidget().setSelection(0,
                promptWithoutDiffReference.length());
        modelSelector.setSelectedItem(request.getModel());

        boolean inBackground = request.isInBackground();
        runInBackgroundBox.setChecked(inBackground);
        // Remembered so updateOptionStates can restore this choice after a switch between pair and
        // multi-commit.
        backgroundDefault = inBackground;
        int diffSizeLimit = request.getDiffSizeLimit();
        if (diffSizeLimit < 0)
            diffSizeLimit = settings.getDiffSizeLimit();
        int diffContextLines = request.getDiffContextLines();
        if (diffContextLines < 0)
            diffContextLines = settings.getDiffContextLines();
        int timeout = request.getTimeout();
        if (timeout < 0)
            timeout = settings.getTimeout();
        boolean writeDebugLog = request.isWriteDebugLog();
        diffSizeLimitField.setValue(diffSizeLimit);
        diffContextLinesField.setValue(diffContextLines);
        timeoutField.setValue(timeout);
        writeDebugLogBox.setChecked(writeDebugLog);
        if (askForChoice != null) {
            Assertions.assertTrue((commitPairNote != null) &&
                    (multiCommitNote != null));
            askForChoice.setSelection(
                    request.isMultiCommit() ? multiCommitNote :
                            commitPairNote);
        }
        updateOptionStates();
        // More Options opens only when some advanced value differs from the configured default or
        // debug logging is on, so non-default settings from a saved prompt stay visible.
        moreOptions.setExpanded(
                diffSizeLimit != settings.getDiffSizeLimit() ||
                        diffContextLines != settings.getDiffContextLines() ||
                        timeout != settings.getTimeout() ||
                        writeDebugLog);
    }

    /**
     * Asks for confirmation only when all of these hold: the request runs in the background, some
     * commits already have notes, and the target's commits overlap them. In every other case it
     * calls startRequest directly. On confirmation the request goes to OverwriteNotesCallback.
     */
    void checkExistingNotes(
            @NotNull AskAiRequest request,
            @NotNull AskTarget annotationTarget
    ) {
        if (!request.isInBackground()) {
            startRequest(request, annotationTarget);
            return;
        }

        if (existingNoteCommits.isEmpty()) {
            startRequest(request, annotationTarget);
            return;
        }

        Set<CommitId> commitIdsToAnnotate =
                annotationTarget.getEntries().stream()
                        .map(i -> i.getCommit().getId())
                        .collect(Collectors.toSet());
        if (!CollectionUtil.containsAny(commitIdsToAnnotate,
                existingNoteCommits)) {
            startRequest(request, annotationTarget);
            return;
        }

        StringBuilder message =
                new StringBuilder();
        // The wording depends on how many commits the target covers, not on how many of them
        // already have notes.
        if (commitIdsToAnnotate.size() == 1) {
            if (singleCommitNote != null) {
                message.append(
                        "This commit already has " +
                                "an Ask AI note.");
            } else {
                message.append("Commit ");
                message.append(Settings.formatCommitId(
                        commitIdsToAnnotate.iterator().next()));
                message.append(" already has an 'Ask AI' note.");
            }
            message.append("\n\n");
            message.append(
                    "Do you want to overwrite it with " +
                            "a new one?");
        } else {
            message.append(
                    "Multiple commits already " +
                            "have 'Ask AI' notes.");
            message.append("\n\n");
            message.append(
                    "Do you want to overwrite them " +
                            "with a new one?");
        }

        ConfirmationDialog confirmDialog = new ConfirmationDialog(
                "sgAiAskOverwriteExistingNotes",
                "Ask AI",
                "Overwrite Ask AI note?",
                message.toString(),
                "Overwrite", true, getShellContext());
        confirmDialog.open(new OverwriteNotesCallback(this, request, annotationTarget));
    }

    /**
     * Resolves the target: the radio choice when present, else the multi-commit target, else the
     * single commit. A commit-pair target first opens CommitPairPromptDialog on the pair's commit
     * range, and its callback receives the request. Every other target goes on to
     * checkExistingNotes.
     */
    void chooseTarget(
            @NotNull AskAiRequest request) {
        AskTarget annotationTarget;
        if (askForChoice != null)
            annotationTarget = (AskTarget) askForChoice.getSelection();
        else if (multiCommitNote != null) {
            Assertions.assertTrue(commitPairNote == null);
            annotationTarget = multiCommitNote;
        } else {
            Assertions.assertTrue(singleCommitNote != null);
            annotationTarget = singleCommitNote;
        }

        if (annotationTarget != commitPairNote) {
            checkExistingNotes(request,
                    annotationTarget);
            return;
        }

        CommitPairPromptDialog prePrompt =
                new CommitPairPromptDialog(
                        "Ask AI",
                        Assertions.notNull(commitPairNote).commitRange,
                        getShellContext());
        prePrompt.open(new CommitPairPromptCallback(this, request, prePrompt));
    }

    /**
     * The pending fields must be set before the base dialog's confirmAndSend runs. The prompt is
     * stored in history at this point, so cancelling an earlier confirmation never records it.
     */
    final void startRequest(
            @NotNull AskAiRequest request,
            @NotNull AskTarget target) {
        pendingRequest = request;
        pendingTarget = target;

        promptHistory.addPrompt(request);
        super.confirmAndSend();
    }

    /**
     * Submits a background task that builds the diff, asks the model and returns a UI action to
     * run afterwards. A diff over the limit yields an error dialog instead of an answer. The
     * answer dialog warns when the prompt had no {{ gitDiff }} placeholder.
     */
    static void runSingleAnnotation(
            @NotNull Repository repo,
            @NotNull AskAiRequest request,
            @NotNull CommitEntry entry,
            @NotNull AiAnnotationService executor,
            @NotNull BackgroundTaskRunner taskRunner,
            @NotNull UiContext uiContext) {
        String prompt = request.getPrompt();

        taskRunner.submit((pf, ctx, progressSink, monitor) -> {
            String completion;
            // The client environment is opened per task and closed as soon as the answer has been
            // obtained, before the UI action runs.
            try (ClientEnvironment ge = pf.createClientEnvironment(repo)
            ) {
                CommitQuestion answer =
                        annotateCommit(repo, entry, request,
                                executor, ge);
                completion = answer.ask(ctx);
            } catch (DiffTooLargeException tooLarge) {
                return (m) -> showFailureDialog(
                        "The diff is too large.",
                        m);
            }

            String warning;
            if (!prompt.contains("{{ gitDiff }}"))
                warning = "Warning! The commit's diff was " +
                        "not part of the prompt.";
            else
                warning = null;

            return (m) -> {
                AiAnswerDialog viewer =
                        new AiAnswerDialog("Ask AI",
                                completion, warning,
                                uiContext, m);
                viewer.open(OpenMode.DEFAULT);
            };
        });
    }

    /**
     * Annotates each entry in turn within one client environment. An entry whose diff is too large
     * gets an error note in place of a result, and the loop continues with the next entry.
     */
    static void runBatchAnnotation(
            @NotNull Repository repo,
            @NotNull AskAiRequest request,
            @NotNull List<CommitEntry> toAnnotate,
            @NotNull AskAiFinishedListener onFinished,
            @NotNull AiAnnotationService executor,
            @NotNull BackgroundTaskRunner taskRunner) {
        taskRunner.submit((pf, ctx, progressSink, monitor) -> {
            List<CommitQuestion> results =
                    new ArrayList<>();
            try (ClientEnvironment ge = pf.createClientEnvironment(repo)
            ) {
                for (CommitEntry entry : toAnnotate) {
                    try {
                        CommitQuestion result =
                                annotateCommit(repo, entry,
                                        request, executor,
                                        ge);
                        results.add(result);
                    } catch (DiffTooLargeException tooLarge) {
                        addErrorNote(
                                entry.getCommit(),
                                tooLarge.getMessage(),
                                ge);
                    }
                }
            }

            // When every entry failed, the listener is notified at once; otherwise
            // StoreAnnotationsTask runs the results on the service's executor.
            if (results.isEmpty()) {
                return (m) -> onFinished.finished(repo);
            } else {
                return (m) -> {
                    Runnable showResults =
                            new StoreAnnotationsTask(executor,
                                    results, request, repo,
                                    onFinished);
                    executor.getExecutor().execute(showResults);
                };
            }
        });
    }

    /**
     * The count is concatenated before the text lookup, so 3 gives the key "Asking for 3 commits".
     */
    @NotNull
    static String askingMessage(int numberOfCommits) {
        return Texts.get(
                "Asking for " + numberOfCommits + " commits");
    }

    /**
     * Diffs the commit against its base commit, or against nothing when the entry has no base,
     * using the entry's scope and the request's size limit and context lines. A null diff means it
     * exceeded the limit and becomes a DiffTooLargeException. The bytes are decoded as UTF-8.
     */
    @NotNull
    private static CommitQuestion annotateCommit(
            @NotNull Repository repo,
            @NotNull CommitEntry entry,
            @NotNull AskAiRequest request,
            @NotNull AiAnnotationService executor,
            @NotNull ClientEnvironment ge)
            throws GitHubException {
        int diffSizeLimit = request.getDiffSizeLimit();
        int diffContextLines = request.getDiffContextLines();
        CommitInfo md = entry.getCommit();
        CommitId mdId =
                md.getId();
        CommitInfo antecedent = entry.getBaseCommit();
        byte[] diff =
                DiffCreator.createDiff(mdId,
                        (antecedent != null) ?
                                antecedent.getId() : null,
                        entry.getDiffScope(), diffSizeLimit,
                        diffContextLines, ge.getDiffSource());
        if (diff == null)
            throw new DiffTooLargeException();

        String diffStr = new String(diff,
                StandardCharsets.UTF_8);

        return
                new CommitQuestion(md,
                        diffStr, repo,
                        request, executor);
    }

    /**
     * Writes the error text as an "Ask AI" titled note under NOTES_REF with REPLACE mode, so it
     * takes the place of any note already on that commit.
     */
    private static void addErrorNote(
            @NotNull CommitInfo md,
            @NotNull String errorMessage,
            @NotNull ClientEnvironment ge)
            throws GitHubException {
        NotesWriter notes =
                ge.getNotesWriter();
        String text =
                NoteText
                        .of(errorMessage)
                        .withTitle("Ask AI")
                        .build();
        notes.addNote(
                AiConfiguration.NOTES_REF,
                md.getId(),
                text, true, NoteMergeMode.REPLACE);
    }

    private static AnnotationOptions createAnnotationOptions(
            @NotNull LlmConfiguration model,
            boolean writeDebugFile) {
        return new SimpleAnnotationOptions(model, writeDebugFile);
    }

    private static void showFailureDialog(
            @NotNull String message,
            @NotNull ProgressMonitor monitor) {
        MessageDialogs.showError(
                "sgAiAskError",
                "Ask AI",
                "Failed to annotate selected commits.",
                message, false,
                monitor, new DialogOption[]{DialogOption.dialogFutherInformation});
    }
}
