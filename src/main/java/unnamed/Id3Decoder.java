/*
 * A MetadataDecoder whose constructor takes one object and stores nothing.
 */
package unnamed;

/** application/id3 decoder. */
public final class Id3Decoder implements MetadataDecoder {
    public Id3Decoder(Object framePredicate) {
    }
}
