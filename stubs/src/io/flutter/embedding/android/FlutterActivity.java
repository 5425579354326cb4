// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
// The engine and the Dart code can't be had here: onCreate makes a FlutterEngine whose channels a
// caller (a test) drives as the Dart side would, through FlutterEngine.getDartExecutor().
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    /** Called once from onCreate with this activity's engine; subclasses register their channels here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate, null before it and after onDestroy. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }
}
