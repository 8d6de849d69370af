/*
 * Describes a box-parse error for an atom whose declared size is smaller than the minimum header
 * size. The three-argument constructor sets kind 0, and toString then prints the type as a
 * four-character code along with the size and the minimum.
 */
package unnamed;

public final class AtomSizeTooSmallError implements BoxParseError {
    // 0: reports an atom whose size is below the minimum header size; 1: plain error without details.
    public final int kind;
    public int type;
    public long size;
    public int minHeaderSize;

    public AtomSizeTooSmallError(long size, int type, int minHeaderSize) {
        this.kind = 0;
        this.type = type;
        this.size = size;
        this.minHeaderSize = minHeaderSize;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "AtomSizeTooSmall{type=" + FourCcUtil.fourCcToString(this.type) + ", size=" + this.size + ", minHeaderSize=" + this.minHeaderSize + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Kind 1 carries no details, so toString falls back to Object's default text.
     */
    public AtomSizeTooSmallError() {
        this.kind = 1;
    }
}
