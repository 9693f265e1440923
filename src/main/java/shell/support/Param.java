/*
 * Wraps a HashMap of named values; getBoolean casts the stored value, so a key that is missing or
 * not holding a Boolean throws.
 */
package shell.support;

import java.util.HashMap;

/**
 * 进度参数
 */
public class Param {
    private final HashMap<String, Object> map = new HashMap<>();

    public void put(String key, Object value) {
        map.put(key, value);
    }

    public Object get(String key) {
        return map.get(key);
    }

    public boolean getBoolean(String key) {
        return (Boolean) map.get(key);
    }
}
