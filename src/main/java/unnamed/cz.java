package unnamed;

/** application/id3 decoder. */
public final class cz implements tv0 {
    public cz(Object framePredicate) {
    }
}
