/*
 * Runnable that starts the plugin's speech recognition again; the kind argument is not stored.
 */
package unnamed;

public final class NextClipTask implements Runnable {
    public final TranscribePlugin plugin;

    public NextClipTask(TranscribePlugin plugin, int kind) {
        this.plugin = plugin;
    }

    @Override
    public final void run() {
        plugin.startRecognition();
    }
}
