/*
 * An interface that declares no members.
 */
package norterex;

public interface AnnotationOptions {
}
