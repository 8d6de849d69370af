package unnamed;

/** application/x-icy decoder. */
public final class xy implements tv0 {
}
