package unnamed;

public final class SideDataDecoder implements tv0 {
    public final int kind; // 0: application/vnd.dvb.ait, 1: application/x-emsg

    public SideDataDecoder(int kind) {
        this.kind = kind;
    }
}
