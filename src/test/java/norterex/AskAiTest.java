/*
 * Drives the Ask AI commit page through SWT against a local LlmServer and a two-commit temporary
 * repository. It checks answers shown in the foreground and notes written under the
 * norterex/ai/ask ref by background runs. Each test opens the page through ask, clicks buttons by
 * their text and then looks up the shells that result. As the assertions expect it, the server's
 * answer echoes the rendered prompt after "You asked:". It then gives either each file's added and
 * removed line counts or the text "The prompt holds no diff."
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.LlmServer;

class AskAiTest {
	/**
	 * Background questions run on this pool, and tearDown shuts it down so no worker outlives a
	 * test.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Set by the page's finish callback; background tests wait until it is non-null.
	 */
	private final Holder<Repository> finished = new Holder<>();
	private HttpServer llm;
	private ConfigMap settings;
	private TempRepo repo;
	private Repository repository;
	private final List<CommitInfo> commits = new ArrayList<>();

	@BeforeEach
	void setUp() throws Exception {
		Swt.display();
		// Port 0 lets the system pick a free port, which is then written into the model's url.
		llm = LlmServer.start(0);
		settings = ConfigMap.load(Files.createTempDirectory("settings").resolve("settings.json"));
		// A single model entry that points at the local server; withoutModelsOnlyAWarning removes
		// the whole section.
		final ConfigMap model = settings.getSection("models").getMap();
		model.put("name", "Stand-in");
		model.put("url", "http://127.0.0.1:" + llm.getAddress().getPort() + "/v1");
		model.put("model", "m1");
		repo = TempRepo.init();
		// The first commit adds one line and the second adds two more, so their diffs summarize as
		// a.txt: +1 -0 and a.txt: +2 -0.
		final String first = repo.commit("a.txt", "one\n", "First");
		final String second = repo.commit("a.txt", "one\ntwo\nthree\n", "Second");
		repository = Repository.open(repo.dir);
		commits.add(CommitInfo.read(repository, CommitId.of(first)));
		commits.add(CommitInfo.read(repository, CommitId.of(second)));
	}

	@AfterEach
	void tearDown() {
		// Disposes every shell a test left open, so the next test's shell lookups see only its own
		// windows.
		for (Shell shell : Swt.display().getShells()) shell.dispose();
		llm.stop(0);
		executor.shutdownNow();
		ErrorDialogs.init(null);
	}

	private Shell ask(List<CommitInfo> selected) {
		// Action::run runs each action at once; the returned shell is the one that has a control
		// with the text Ask.
		AskAiCommitPage.open(repository, selected, null, new AiConfiguration(settings), new AskAiPromptHistory(settings), new AiAnnotationService(executor),
				finished::set, new BackgroundTaskRunner(executor, ProgressMonitor.NONE), Action::run, new UiContext(settings), ProgressMonitor.NONE);
		return Swt.shell(c -> Swt.hasText(c, "Ask"));
	}

	private static Text field(Shell shell, String label) {
		// Finds the input whose parent's first child is a label starting with the given text, that
		// is, the field of a labelled row.
		return Swt.all(shell, Text.class, t -> t.getParent().getChildren()[0] instanceof Label l && l.getText().startsWith(label)).getFirst();
	}

	private String note(CommitInfo commit) throws Exception {
		return repo.git("notes", "--ref=norterex/ai/ask", "show", commit.getId().getId());
	}

	@Test
	void foregroundQuestionShowsTheAnswerOfTheCommitsDiff() {
		Swt.click(ask(List.of(commits.get(1))), "Ask");
		final Shell answer = Swt.shell(c -> Swt.hasText(c, "You asked:"));
		final String text = Swt.one(answer, Text.class).getText();
		assertEquals("You asked: Write your question here\na.txt: +2 -0", text);
		assertTrue(Swt.all(answer, Label.class, l -> l.getText().startsWith("Warning")).isEmpty());
	}

	@Test
	void backgroundQuestionsOnSeveralCommitsBecomeNotes() throws Exception {
		final Shell page = ask(commits);
		// Asking each commit separately forces a background run, so the checkbox is set and can't
		// be cleared.
		Swt.click(page, "Each commit");
		assertTrue(Swt.button(page, "Run in background").getSelection());
		assertFalse(Swt.button(page, "Run in background").isEnabled());
		Swt.click(page, "Ask");
		Swt.until(() -> finished.get() != null);
		// Each note starts with an Ask AI heading and a blank line, followed by the answer for
		// that commit alone: +1 for the first and +2 for the second.
		assertEquals("Ask AI\n\nYou asked: Write your question here\na.txt: +1 -0", note(commits.get(0)));
		assertEquals("Ask AI\n\nYou asked: Write your question here\na.txt: +2 -0", note(commits.get(1)));
	}

	@Test
	void pairAsksAboutTheRangeAfterThePrePrompt() {
		// With two commits and no per-commit choice, the page first confirms the range, and its
		// title shows the first commit's id cut to 8 characters. The range diff goes from one line
		// to three, which gives +2 -0.
		Swt.click(ask(commits), "Ask");
		Swt.click(Swt.shell(c -> Swt.hasText(c, "Ask for the commit range " + commits.get(0).getId().getId().substring(0, 8) + "..")), "Continue");
		assertEquals("You asked: Write your question here\na.txt: +2 -0", Swt.one(Swt.shell(c -> Swt.hasText(c, "You asked:")), Text.class).getText());
	}

	@Test
	void promptWithoutDiffIsConfirmedAndWarnedAndThenOfferedFirst() {
		Shell page = ask(List.of(commits.get(1)));
		// Leaves out {{ gitDiff }} but uses {{ commitMessage }}, which the answer shows rendered
		// as Second.
		Swt.one(page, Text.class).setText("What is {{ commitMessage }}?");
		Swt.click(page, "Ask");
		Swt.click(Swt.shell(c -> Swt.hasText(c, "Send prompt without {{ gitDiff }}?")), "Send");
		final Shell answer = Swt.shell(c -> Swt.hasText(c, "You asked:"));
		assertEquals("You asked: What is Second?\nThe prompt holds no diff.", Swt.one(answer, Text.class).getText());
		assertFalse(Swt.all(answer, Label.class, l -> l.getText().equals("Warning! The commit's diff was not part of the prompt.")).isEmpty());
		answer.dispose();
		// Reopening offers the last prompt sent instead of the default one.
		page = ask(List.of(commits.get(1)));
		assertEquals("What is {{ commitMessage }}?", Swt.one(page, Text.class).getText());
	}

	@Test
	void dialogRefusesAnEmptyPromptAndBadNumbers() {
		final Shell page = ask(List.of(commits.get(1)));
		// A blank prompt is refused with a message. A valid prompt then isolates the timeout
		// check, where 0 is below the allowed minimum of 1.
		Swt.one(page, Text.class).setText(" ");
		Swt.click(page, "Ask");
		assertFalse(Swt.all(page, Label.class, l -> l.getText().equals("Please enter a prompt.")).isEmpty());
		Swt.one(page, Text.class).setText("Why?\n{{ gitDiff }}");
		field(page, "Timeout").setText("0");
		Swt.click(page, "Ask");
		assertFalse(Swt.all(page, Label.class, l -> l.getText().startsWith("Timeout (seconds) must be a number from 1")).isEmpty());
		assertFalse(page.isDisposed());
	}

	@Test
	void tooLargeDiffFailsInTheForegroundAndBecomesAnErrorNoteAfterOverwriteConfirmation() throws Exception {
		Shell page = ask(List.of(commits.get(1)));
		// A limit of 10 is below this diff's size, so the foreground run ends in the too-large
		// error.
		field(page, "Diff Size Limit").setText("10");
		Swt.click(page, "Ask");
		Swt.shell(c -> Swt.hasText(c, "The diff is too large."));
		// An existing note makes the background run ask before overwriting, and after Overwrite
		// the error text replaces the old note.
		repo.git("notes", "--ref=norterex/ai/ask", "add", "-m", "old", commits.get(1).getId().getId());
		page = ask(List.of(commits.get(1)));
		field(page, "Diff Size Limit").setText("10");
		Swt.click(page, "Run in background");
		Swt.click(page, "Ask");
		Swt.click(Swt.shell(c -> Swt.hasText(c, "This commit already has an Ask AI note.")), "Overwrite");
		Swt.until(() -> finished.get() != null);
		assertEquals("Ask AI\n\nThe diff is too large.", note(commits.get(1)));
	}

	@Test
	void withoutModelsOnlyAWarning() {
		// Without any model the page only warns, and the action runner fails the test if anything
		// is run.
		settings.remove("models");
		AskAiCommitPage.open(repository, commits, null, new AiConfiguration(settings), new AskAiPromptHistory(settings), new AiAnnotationService(executor),
				finished::set, new BackgroundTaskRunner(executor, ProgressMonitor.NONE), action -> fail(), new UiContext(settings), ProgressMonitor.NONE);
		Swt.shell(c -> Swt.hasText(c, "No LLMs configured."));
	}
}
