package unnamed;

public final class ActionRequest {
    public final Holder owner;

    public ActionRequest(Holder owner) {
        this.owner = owner;
    }

    // The owner of the request; its state is a HolderState.
    public static final class Holder {
        public volatile Object state;
    }
}
