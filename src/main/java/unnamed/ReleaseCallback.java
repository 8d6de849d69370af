/*
 * Callback notified when a release has finished.
 */
package unnamed;

public interface ReleaseCallback {
    void onReleased();
}
