package unnamed;

/** What a picked document tells about itself. */
public final class FileInfo {
    public Object name;
}
