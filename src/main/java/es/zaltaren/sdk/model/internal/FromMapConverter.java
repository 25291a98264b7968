package es.zaltaren.sdk.model.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rebuilds a model object from the map its toMap() gives (or the web map sends): each field marked
 * {@link FromMap} takes the entry of the same name. Numbers are narrowed to the field's type, enums
 * are read by name and nested maps become objects of the field's type the same way. Entries that
 * are missing or null leave the field as the no-argument constructor set it.
 */
public final class FromMapConverter {

    private FromMapConverter() {
    }

    public static <T> T convert(Map<String, ?> map, Class<T> type) throws IllegalArgumentException {
        if (map == null) {
            throw new IllegalArgumentException("map was null");
        }
        T result;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName() + " can't be made from a map", e);
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object value = field.isAnnotationPresent(FromMap.class) ? map.get(field.getName()) : null;
                if (value == null || value == JSONObject.NULL) continue;
                field.setAccessible(true);
                try {
                    field.set(result, valueOf(value, field.getType(), field.getName()));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(field.getName() + " can't be set", e);
                }
            }
        }
        return result;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object valueOf(Object value, Class<?> type, String name) {
        if (type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == double.class || type == Double.class) return number.doubleValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
        }
        if (value instanceof Boolean && type == boolean.class) {
            return value;
        }
        if (value instanceof String && type.isEnum()) {
            try {
                return Enum.valueOf((Class<Enum>) type, (String) value);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(name + ": no " + type.getSimpleName() + " " + value, e);
            }
        }
        if (value instanceof Map) {
            return convert((Map<String, ?>) value, type);
        }
        throw new IllegalArgumentException(name + ": " + value.getClass().getSimpleName()
                + " is no " + type.getSimpleName());
    }
}
