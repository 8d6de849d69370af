package unnamed;

/** application/x-icy decoder. */
public final class IcyDecoder implements MetadataDecoder {
}
