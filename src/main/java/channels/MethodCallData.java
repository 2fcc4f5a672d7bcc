/*
 * Holds one decoded channel call, the method name plus a map of named arguments, which
 * MethodChannelHost hands to its handler.
 */
package channels;

import java.util.Map;

/**
 * One call from the Dart side: the method name and its named arguments.
 */
public class MethodCallData {

    public final String method;
    private final Map<String, Object> arguments;

    public MethodCallData(String method, Map<String, Object> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument with this name, or null. */
    public Object argument(String key) {
        // With no arguments map, every key reads as null instead of failing.
        return arguments == null ? null : arguments.get(key);
    }
}
