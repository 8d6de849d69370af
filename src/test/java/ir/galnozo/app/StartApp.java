package ir.galnozo.app;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts MainActivity, plays Dart for one JSON call given as
 * -Dchannel and -Dcall, prints the reply and every message the app sent to Dart meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    static final String[] CHANNELS = { "demo", "voice", "lifecycle", "transcribe/events" };

    @Test
    public void start() {
        Dart.start();
        List<?>[] sent = new List<?>[CHANNELS.length];
        for (int i = 0; i < CHANNELS.length; i++) sent[i] = Dart.sent("ir.galnozo.app/" + CHANNELS[i]);
        String channel = System.getProperty("channel", "ir.galnozo.app/bundle");
        String reply = Dart.send(channel, System.getProperty("call", "{\"method\":\"manifest\",\"args\":null}"));
        System.out.println("reply on " + channel + ": " + reply);
        for (int i = 0; i < CHANNELS.length; i++)
            for (Object message : sent[i]) System.out.println("sent on ir.galnozo.app/" + CHANNELS[i] + ": " + message);
    }
}
