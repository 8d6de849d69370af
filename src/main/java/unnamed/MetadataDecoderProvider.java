package unnamed;

public interface MetadataDecoderProvider {
    tv0 createDecoder(TrackFormat format);

    boolean isMetadataMime(TrackFormat format);
}
