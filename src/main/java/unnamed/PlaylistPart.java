/*
 * A playlist entry that records only whether it is encrypted.
 */
package unnamed;

public final class PlaylistPart extends PlaylistEntry {
    public final boolean encrypted;

    public PlaylistPart(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
