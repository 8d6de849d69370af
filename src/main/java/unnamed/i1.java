package unnamed;

// The caller's logger.
public interface i1 {
    void log(String format, Object[] args);
}
