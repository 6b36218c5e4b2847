/*
 * Adapts a Refspec to the RefName interface, using the refspec's spec string as the name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class TrackingRef implements RefName {
    @NotNull
    private final Refspec tracking;

    public TrackingRef(@NotNull Refspec tracking) {
        this.tracking = tracking;
    }

    @Override
    public String getName() {
        return tracking.getSpec();
    }
}
