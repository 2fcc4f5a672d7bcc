/*
 * Routes every message on one named BinaryMessenger channel to a single MethodCallHandler.
 * setHandler registers a listener that unpacks each message into a MethodCallData. It then passes
 * the handler a callback wired to the messenger's reply, so the handler answers by calling it.
 */
package channels;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;

/**
 * A named method channel on the engine's messenger. The Dart side sends a call as the list
 * [method, arguments map]; the handler answers through its callback, or not at all.
 */
public class MethodChannelHost {

    /** Sends one answer back to the Dart side. */
    public interface MethodResultCallback {
        void reply(Object result);
    }

    /** Handles the calls that arrive on the channel. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCallData call, MethodResultCallback result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannelHost(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public void setHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, (message, reply) -> {
            // The message must be a list with the method name string first and the arguments map
            // second; any other shape throws a cast or index exception.
            List<Object> call = (List<Object>) message;
            handler.onMethodCall(new MethodCallData((String) call.get(0), (Map<String, Object>) call.get(1)),
                    reply::reply);
        });
    }
}
