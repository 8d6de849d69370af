/*
 * An empty final options type with no fields or methods.
 */
package unnamed;

public final class ParseOptions {
}
