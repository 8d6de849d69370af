/*
 * A MetadataDecoder that only records which of two formats it serves.
 */
package unnamed;

public final class SideDataDecoder implements MetadataDecoder {
    public final int kind; // 0: application/vnd.dvb.ait, 1: application/x-emsg

    public SideDataDecoder(int kind) {
        this.kind = kind;
    }
}
