/*
 * Stand-in for the Flutter embedding's host activity: onCreate makes a FlutterEngine and hands it
 * to E(engine), where the app registers its channels.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

public class i_2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        E(new FlutterEngine());
    }

    /** Configures the engine; subclasses add their channels. */
    public void E(FlutterEngine flutterEngine) {
    }
}
