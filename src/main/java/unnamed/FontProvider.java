/*
 * Keeps a fixed reference to one FontLoader.
 */
package unnamed;

public final class FontProvider {
    public final FontLoader loader;

    public FontProvider(FontLoader loader) {
        this.loader = loader;
    }
}
