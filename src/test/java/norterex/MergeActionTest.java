package norterex;

import java.io.IOException;
import java.nio.file.Files;

import com.syntevo.norterex.AppContext;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The merge action merges the selected commit; a failed merge opens the output panel. */
class MergeActionTest {
	static {
		// read once when MergeCommand loads; GitCommandsTest checks the short messages
		System.setProperty("core.merge.shortCommitMessage", "true");
	}

	private static String parents(TempRepo repo) {
		try {
			return repo.git("log", "-1", "--format=%P");
		}
		catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	void mergeSelectedCommit() throws Exception {
		final Shell shell = new Shell(Swt.display());
		final TempRepo repo = TempRepo.init();
		repo.commit("a.txt", "a\n", "first");
		repo.git("checkout", "-q", "-b", "feature");
		final String feature = repo.commit("b.txt", "b\n", "feature");
		repo.git("checkout", "-q", "main");
		final String main = repo.commit("c.txt", "c\n", "main");
		final Repository repository = Repository.open(repo.dir);
		final WindowContext window = new WindowContext() {
			@Override public @NotNull Shell getShell() {
				return shell;
			}

			@Override public @NotNull Object getOwner() {
				return shell;
			}

			@Override public void progress(long done, long total) {
			}
		};
		final RunContext run = new RunContext(new AppContext(ConfigMap.load(Files.createTempDirectory("norterex-settings").resolve("settings.json"))), window);
		final Holder<CommitNode> selected = new Holder<>();
		final RefsPanel refs = new RefsPanel() {
			@Override public CommitRun getCommitRun() {
				return null;
			}

			@Override public RefTreeNode getSelectedNode() {
				return null;
			}

			@Override public PullRequestEntry getSelectedPullRequest() {
				return null;
			}

			@Override public CommitNode getSelectedCommit(boolean single) {
				return selected.get();
			}

			@Override public CommitNode getCommit() {
				return selected.get();
			}
		};
		final ActionContext context = new ActionContext();
		final MergeAction merge = new MergeAction(context);
		context.update(new UpdateState(ViewKind.history, repository, null, refs, null, null, null, null), new MenuState(run, window), repository);

		selected.set(new CommitNode(CommitId.of(feature), "feature") {
		});
		merge.run();
		Swt.click(Swt.shell(c -> Swt.hasText(c, "Commit the result")), "OK");
		Swt.until(() -> parents(repo).equals(main + " " + feature));

		repo.git("checkout", "-q", "-b", "other", "feature");
		repo.commit("c.txt", "other\n", "conflicting");
		selected.set(new CommitNode(CommitId.of(main), "main") {
		});
		merge.run();
		Swt.click(Swt.shell(c -> Swt.hasText(c, "Commit the result")), "OK");
		final Shell output = Swt.shell(c -> c instanceof StyledText text && text.getText().contains("Merging failed with conflicts."));
		assertEquals("Output", output.getText());
		assertTrue(Swt.one(output, StyledText.class).getText().contains("CONFLICT (add/add): Merge conflict in c.txt"));
	}
}
