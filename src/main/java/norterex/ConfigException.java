/*
 * A settings error, a kind of GitHubException carrying only a message.
 */
package norterex;

public class ConfigException extends GitHubException {
	public ConfigException(String message) {
		super(message);
	}
}
