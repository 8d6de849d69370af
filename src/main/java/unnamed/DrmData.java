/*
 * Holds one string key, fixed at construction.
 */
package unnamed;

public final class DrmData {
    public final String key;

    public DrmData(String key) {
        this.key = key;
    }
}
