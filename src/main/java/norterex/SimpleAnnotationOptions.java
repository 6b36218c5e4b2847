/*
 * Annotation options: the language model configuration and whether a debug file is written.
 */
package norterex;

public record SimpleAnnotationOptions(LlmConfiguration model, boolean writeDebugFile) implements AnnotationOptions {
}
