/*
 * Stand-in for the Flutter embedding's host activity: onCreate makes a FlutterEngine and hands it
 * to configureFlutterEngine(engine), where the app registers its channels.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * onCreate shows no view here, unlike Flutter, which attaches a FlutterView.
 */
public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(new FlutterEngine());
    }

    /** Configures the engine; subclasses add their channels. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }
}
