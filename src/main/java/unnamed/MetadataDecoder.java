package unnamed;

/** A metadata decoder, as MetadataDecoderProvider.createDecoder gives it. */
public interface MetadataDecoder {
}
