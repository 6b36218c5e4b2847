/*
 * Holds a URL string; its accessor is named getUrl.
 */
package norterex;

public record UrlReference(String getUrl) {
}
