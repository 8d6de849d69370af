package unnamed;

/** An action kept until a permission answer arrives. */
public interface PendingAction {
    void invoke();
}
