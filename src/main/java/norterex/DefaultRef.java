/*
 * A special reference built from a source, whose ref is always GitRef.NONE.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class DefaultRef extends SpecialRefBase {
    public DefaultRef(@NotNull Source source) {
        super(source, GitRef.NONE);
    }
}
