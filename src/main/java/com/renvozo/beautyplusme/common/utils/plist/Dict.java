package com.renvozo.beautyplusme.common.utils.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A &lt;dict&gt;: values by key. The typed getters return null for a missing key or a value of
 * another type.
 */
public class Dict extends PListObject {
    private final Map<java.lang.String, Object> configMap = new LinkedHashMap<>();

    public void putConfig(java.lang.String key, Object value) {
        configMap.put(key, value);
    }

    public Map<java.lang.String, Object> getConfigMap() {
        return configMap;
    }

    public String getConfiguration(java.lang.String key) {
        Object value = configMap.get(key);
        return value instanceof String ? (String) value : null;
    }

    public Integer getConfigurationInteger(java.lang.String key) {
        Object value = configMap.get(key);
        return value instanceof Integer ? (Integer) value : null;
    }

    public Array getConfigurationArray(java.lang.String key) {
        Object value = configMap.get(key);
        return value instanceof Array ? (Array) value : null;
    }
}
