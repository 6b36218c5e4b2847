/*
 * Reads the support address from the norterex.support system property, with a fixed fallback text.
 */
package norterex;

final class AppInfo {
	static String getSupportAddress() {
		return System.getProperty("norterex.support", "the NorteRex issue tracker");
	}
}
