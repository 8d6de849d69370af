// Stand-in for the UI engine's host activity (the engine is not part of this project): it makes the
// engine host with its messenger and hands it to configureEngine.
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public class HostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureEngine(new EngineHost());
    }

    public void configureEngine(EngineHost host) {
    }
}
