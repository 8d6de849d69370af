/*
 * A PRIV metadata entry holding an owner string and its raw bytes, stored uncopied.
 */
package unnamed;

public final class PrivateFrame extends NamedMetadataEntry {
    public final String owner;
    public final byte[] data;

    public PrivateFrame(String owner, byte[] data) {
        super("PRIV");
        this.owner = owner;
        this.data = data;
    }
}
