package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** What a question is asked about; its text labels the choice. */
public interface AskTarget {
	@NotNull List<CommitEntry> getEntries();
}
