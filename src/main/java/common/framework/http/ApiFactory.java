package common.framework.http;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out one instance of each server API class.
 */
public class ApiFactory {

    private static final Map<Class<?>, Object> APIS = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> api) {
        Object instance = APIS.get(api);
        if (instance == null) {
            try {
                instance = api.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(api.getName(), e);
            }
            APIS.put(api, instance);
        }
        return (T) instance;
    }
}
