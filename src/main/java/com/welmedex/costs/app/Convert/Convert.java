package com.welmedex.costs.app.Convert;

/**
 * Converts a manifest meta-data value to the asked class: the value itself when it already is one,
 * its text for String; null otherwise.
 */
public class Convert {

    @SuppressWarnings("unchecked")
    public static <T> T convertTo(Object value, Class<T> clazz) {
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        if (value != null && clazz == String.class) {
            return (T) value.toString();
        }
        return null;
    }
}
