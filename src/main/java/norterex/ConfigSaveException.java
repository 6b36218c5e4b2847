/*
 * A ConfigException subtype that only passes its message to the superclass.
 */
package norterex;

public class ConfigSaveException extends ConfigException {
	public ConfigSaveException(String message) {
		super(message);
	}
}
