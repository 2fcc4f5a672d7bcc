/*
 * Stand-in for Flutter's binary messenger: one handler per channel name. send() plays the Dart
 * side: it hands a message to the channel's handler, which answers through the reply (now or
 * later, or never). A channel without a handler answers null.
 */
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Concrete and passes plain objects, unlike Flutter's interface, whose messages are encoded
 * ByteBuffers.
 */
public class BinaryMessenger {

    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, MessageHandler handler) {
        handlers.put(channel, handler);
    }

    public void send(String channel, Object message, Reply callback) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }
}
