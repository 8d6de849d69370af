package unnamed;

/** Marks a result as delivered (TaskRunnable case 8). */
public final class ProgressState {
    public boolean completed;
}
