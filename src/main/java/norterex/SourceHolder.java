/*
 * Base class holding the source passed at construction, exposed through a final getter that
 * subclasses cannot override.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SourceHolder {
    private final Source source;

    protected SourceHolder(Source source) {
        this.source = source;
    }

    @NotNull
    public final Source getSource() {
        return source;
    }
}
