/*
 * Forwards remote volume requests to a method channel read from AudioService on each call: an
 * absolute set sends volumeIndex, a relative adjust sends direction.
 */
package unnamed;

import android.media.VolumeProvider;

import com.ryanheise.audioservice.AudioService;

public final class RemoteVolumeProvider extends VolumeProvider {
    public RemoteVolumeProvider(int volumeControl, int maxVolume, int currentVolume) {
        super(volumeControl, maxVolume, currentVolume);
    }

    @Override
    public void onSetVolumeTo(int i) {
        Channel channel = AudioService.remoteVolumeChannel;
        // With no channel the request is dropped; no result callback is passed, so replies are
        // ignored either way.
        if (channel == null) {
            return;
        }
        channel.invokeMethod("androidSetRemoteVolume", java.util.Collections.singletonMap("volumeIndex", i), null);
    }

    @Override
    public void onAdjustVolume(int i) {
        Channel channel = AudioService.remoteVolumeChannel;
        if (channel == null) {
            return;
        }
        channel.invokeMethod("androidAdjustRemoteVolume", java.util.Collections.singletonMap("direction", i), null);
    }
}
