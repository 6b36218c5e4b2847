/*
 * Buffers actions and separator markers in the order they are added, then replays them through the
 * subclass's emitSeparator and emit hooks when flush is called.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public abstract class ActionCollector {
    private final List<ActionEntry> entries = new ArrayList<>();
    private boolean multiple;

    protected ActionCollector() {}

    public abstract void emitSeparator();

    public void flush() {
        {
            // Nothing is emitted unless some add passed the multiple flag or more than one
            // non-null action was added; for example, one action plus two separators emits
            // nothing.
            if (multiple || entries.stream().filter(e -> e.action != null).count() > 1) {
                for (ActionEntry entry : entries) {
                    if (entry.separator) {
                        emitSeparator();
                    }

                    if (entry.action != null) {
                        emit(entry.action);
                    }
                }
            }
        }
    }

    public abstract void emit(Action action);

    final void add(Action action, boolean isMultiple) {
        multiple |= isMultiple;
        entries.add(new ActionEntry(false, action));
    }

    final void separator() {
        entries.add(new ActionEntry(true, null));
    }
}
