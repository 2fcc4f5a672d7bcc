/*
 * Stand-in for the Flutter engine: no Dart code runs; getDartExecutor() gives its Dart executor,
 * whose messenger carries the channel calls that a test sends in the Dart side's place.
 */
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Unlike Flutter's engine, construction loads no native code.
 */
public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
