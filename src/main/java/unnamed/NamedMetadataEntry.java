/*
 * Metadata entry base whose text form is the label given at construction.
 */
package unnamed;

public abstract class NamedMetadataEntry implements MetadataEntry {
    public final String label;

    public NamedMetadataEntry(String str) {
        this.label = str;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
