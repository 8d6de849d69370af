package unnamed;

/** application/x-scte35 decoder. */
public final class SpliceInfoDecoder implements MetadataDecoder {
}
