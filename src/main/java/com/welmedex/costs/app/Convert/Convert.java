package com.welmedex.costs.app.Convert;

/**
 * Converts a manifest meta-data value (String, Integer, Boolean, Float...) to the asked class.
 * null stays null; a value that cannot be converted gives null.
 */
public class Convert {

    @SuppressWarnings("unchecked")
    public static <T> T convertTo(Object value, Class<T> clazz) {
        if (value == null || clazz == null) {
            return null;
        }
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        String str = value.toString().trim();
        try {
            if (clazz == String.class) {
                return (T) value.toString();
            } else if (clazz == Integer.class || clazz == int.class) {
                return (T) (value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : Integer.valueOf(str));
            } else if (clazz == Long.class || clazz == long.class) {
                return (T) (value instanceof Number ? Long.valueOf(((Number) value).longValue()) : Long.valueOf(str));
            } else if (clazz == Float.class || clazz == float.class) {
                return (T) (value instanceof Number ? Float.valueOf(((Number) value).floatValue()) : Float.valueOf(str));
            } else if (clazz == Double.class || clazz == double.class) {
                return (T) (value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : Double.valueOf(str));
            } else if (clazz == Short.class || clazz == short.class) {
                return (T) (value instanceof Number ? Short.valueOf(((Number) value).shortValue()) : Short.valueOf(str));
            } else if (clazz == Boolean.class || clazz == boolean.class) {
                if (value instanceof Number) {
                    return (T) Boolean.valueOf(((Number) value).intValue() != 0);
                }
                return (T) Boolean.valueOf(str);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }
}
