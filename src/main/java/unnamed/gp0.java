package unnamed;

/** application/x-scte35 decoder. */
public final class gp0 implements tv0 {
}
