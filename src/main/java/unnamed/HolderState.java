/*
 * Pairs a StateMachine with a mutable current identifier that starts out null.
 */
package unnamed;

public final class HolderState {
    public final StateMachine stateMachine;
    public String currentId;

    public HolderState(StateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }
}
