/*
 * A callback whose invoke takes three objects and returns one object.
 */
package app.bridge;

import callbacks.Callback;

public interface TriArgHandler extends Callback {
    Object invoke(Object first, Object second, Object third);
}
