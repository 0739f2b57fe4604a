// Stand-in for the native effect library's plist dictionary (a JNI library that cannot be had):
// an ordered key/value map read from an XML plist by MtePlistParser. The root of a plist array is
// a dict keyed by index.
package com.renvozo.core.parse;

import java.util.ArrayList;
import java.util.List;

public class MteDict {

    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    void put(String key, Object value) {
        keys.add(key);
        values.add(value);
    }

    public int size() {
        return values.size();
    }

    public String keyForIndex(int index) {
        return keys.get(index);
    }

    public Object objectForIndex(int index) {
        return values.get(index);
    }

    public Object objectForKey(String key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    public MteDict dictForKey(String key) {
        Object value = objectForKey(key);
        return value instanceof MteDict ? (MteDict) value : null;
    }

    public String stringValueForIndex(int index) {
        Object value = values.get(index);
        return value == null || value instanceof MteDict ? null : String.valueOf(value);
    }

    public String stringValueForKey(String key) {
        Object value = objectForKey(key);
        return value == null || value instanceof MteDict ? null : String.valueOf(value);
    }

    public float floatValueForIndex(int index) {
        return toFloat(values.get(index));
    }

    public float floatValueForKey(String key) {
        return toFloat(objectForKey(key));
    }

    public boolean booleanValueForKey(String key) {
        Object value = objectForKey(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && toFloat(value) != 0;
    }

    private static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
