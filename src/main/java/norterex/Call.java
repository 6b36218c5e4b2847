/*
 * One request run against a request context, returning its result.
 */
package norterex;

import java.io.IOException;

@FunctionalInterface
public interface Call {
	Object run(RequestContext context) throws IOException, ApiException;
}
