/*
 * Wraps an array of metadata entries, stored as given without copying.
 */
package unnamed;

public final class MetadataList {
    public final MetadataEntry[] entries;

    public MetadataList(MetadataEntry[] entries) {
        this.entries = entries;
    }
}
