/*
 * Keeps the set of registered handler types and lazily creates one cached instance of each type on
 * its first lookup.
 */
package app.game.router;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RouterRegistry {
    private static final Set<Class<? extends RouterHandler>> handlerTypes = new LinkedHashSet<>();
    private static final Map<Class<? extends RouterHandler>, RouterHandler> handlerInstances = new HashMap<>();

    /**
     * Returns null for a type that was never registered, or whose no-argument construction throws;
     * in that case the error is only printed. Each type is built once, and later lookups return
     * the same object.
     */
    public static <T extends RouterHandler> T getHandler(final Class<T> type) {
        try {
            if (handlerInstances.containsKey(type)) {
                return (T) handlerInstances.get(type);
            } else if (handlerTypes.contains(type)) {
                final T handler = type.newInstance();
                handlerInstances.put(type, handler);
                return handler;
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T extends RouterHandler> void register(final Class<T> type) {
        // Registering the same type twice has no effect.
        handlerTypes.add(type);
    }
}
