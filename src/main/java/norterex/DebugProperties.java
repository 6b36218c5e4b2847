package norterex;

/** Low-level settings from system properties. */
public final class DebugProperties {
	public static int getInt(String key, int min, int max, int def) {
		return Math.clamp(Integer.getInteger(key, def), min, max);
	}
}
