// Part of the Cloud Firestore stand-in (like the SDK's CustomClassMapper): turns the app's objects into document
// values and back. Objects map by their public getters (getX/isX) and public fields; they are read back through
// the no-arg constructor, then a setter setX or else the field x (private and final ones too, as for Kotlin vals).
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ClassMapper {
    private ClassMapper() {
    }

    /** A document's fields from a Map or an object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> toMap(Object data) {
        Object value = toValue(data);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("Invalid data: a document must be a Map or an object, not " + data);
        }
        return (Map<String, Object>) value;
    }

    /** Normal form of stored values: String, Boolean, Long, Double, Timestamp, GeoPoint, List, Map, FieldValue. */
    static Object toValue(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double
                || o instanceof Timestamp || o instanceof GeoPoint || o instanceof FieldValue) {
            return o;
        }
        // Shorts and bytes are widened to Long here, unlike the SDK's mapper, which accepts only
        // int, long, float and double and throws on any other Number type.
        if (o instanceof Integer || o instanceof Short || o instanceof Byte) {
            return ((Number) o).longValue();
        }
        if (o instanceof Float) {
            return ((Float) o).doubleValue();
        }
        if (o instanceof Date) {
            return new Timestamp((Date) o);
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                // Keys of any type become strings here, while the SDK throws on a Map whose keys
                // are not strings.
                map.put(String.valueOf(e.getKey()), toValue(e.getValue()));
            }
            return map;
        }
        // Any Collection, a Set too, becomes a List here, whereas the SDK serializes only Lists
        // and throws on other Collections.
        if (o instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) o) {
                list.add(toValue(element));
            }
            return list;
        }
        // Unlike the SDK's mapper, this stub honors no @Exclude, @PropertyName or @DocumentId
        // annotation.
        Map<String, Object> map = new LinkedHashMap<>();
        try {
            for (Method m : o.getClass().getMethods()) {
                String name = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0
                        || m.getDeclaringClass() == Object.class || m.getReturnType() == void.class) {
                    continue;
                }
                String property = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                        : name.startsWith("is") && name.length() > 2 ? name.substring(2) : null;
                if (property != null) {
                    map.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), toValue(m.invoke(o)));
                }
            }
            for (Field f : o.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    map.put(f.getName(), toValue(f.get(o)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + o.getClass().getName(), e);
        }
        return map;
    }

    /** A stored value as the given type (a class, or a List/Map with type arguments). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromValue(Object value, Type type) {
        if (type instanceof WildcardType) {
            type = ((WildcardType) type).getUpperBounds()[0];
        }
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (Collection.class.isAssignableFrom(raw) && value instanceof List) {
                List<Object> list = new ArrayList<>();
                for (Object element : (List<?>) value) {
                    list.add(fromValue(element, args[0]));
                }
                return list;
            }
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new LinkedHashMap<>();
                for (Map.Entry<String, ?> e : ((Map<String, ?>) value).entrySet()) {
                    map.put(e.getKey(), fromValue(e.getValue(), args[1]));
                }
                return map;
            }
            type = raw;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class || c.isInstance(value) && !(value instanceof Map) && !(value instanceof List)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (c == long.class || c == Long.class) return n.longValue();
            // Casts to int silently here, while the SDK throws when a long is outside the 32-bit
            // range or a double is read into an int.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
            // The SDK refuses to deserialize into short.
            if (c == short.class || c == Short.class) return n.shortValue();
        }
        if (value instanceof Boolean && c == boolean.class) {
            return value;
        }
        if (value instanceof Timestamp && c == Date.class) {
            return ((Timestamp) value).toDate();
        }
        if (value instanceof String && c.isEnum()) {
            return Enum.valueOf((Class) c, (String) value);
        }
        if (value instanceof List && c.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<>((List<Object>) value);
        }
        if (value instanceof Map && c.isAssignableFrom(LinkedHashMap.class)) {
            return new LinkedHashMap<>((Map<String, Object>) value);
        }
        if (value instanceof Map) {
            return toObject((Map<String, Object>) value, c);
        }
        throw new RuntimeException("Failed to convert value of type " + value.getClass().getName() + " to "
                + c.getName());
    }

    /** An object of the class built through its no-arg constructor and filled property by property. */
    static <T> T toObject(Map<String, Object> data, Class<T> c) {
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String name = e.getKey();
                Method setter = setter(c, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    Object value = fromValue(e.getValue(), setter.getGenericParameterTypes()[0]);
                    if (value != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(object, value);
                    }
                    continue;
                }
                // A key with neither setter nor field is skipped silently here, while the SDK logs
                // a warning for it.
                Field field = field(c, name);
                if (field != null) {
                    Object value = fromValue(e.getValue(), field.getGenericType());
                    if (value != null || !field.getType().isPrimitive()) {
                        field.setAccessible(true);
                        field.set(object, value);
                    }
                }
            }
            return object;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Class " + c.getName() + " does not define a no-argument constructor.", e);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + c.getName(), e);
        }
    }

    private static Method setter(Class<?> c, String name) {
        for (Method m : c.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }

    private static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                if (!Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
