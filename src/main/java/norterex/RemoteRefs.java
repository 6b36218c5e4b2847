/*
 * Read-only view of refs and symbolic refs listed from a remote.
 */
package norterex;

import java.util.Map;
import java.util.Set;

public interface RemoteRefs {

    Set getRefNames();

    Map getRefs();

    Map getSymbolicRefs();
}
