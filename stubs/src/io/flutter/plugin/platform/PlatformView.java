// Stand-in for the Flutter engine embedding (io.flutter): only the members this app calls.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {

    View getView();

    void dispose();
}
