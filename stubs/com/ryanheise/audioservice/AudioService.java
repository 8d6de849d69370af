// Stand-in for the audio_service plugin's AudioService (not served here): the service and the
// channel its remote volume calls go to.
package com.ryanheise.audioservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.Channel;

public class AudioService extends Service {
    public static Channel remoteVolumeChannel;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
