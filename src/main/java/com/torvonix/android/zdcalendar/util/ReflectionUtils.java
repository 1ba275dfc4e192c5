package com.torvonix.android.zdcalendar.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Calls methods and reads fields by name. Any failure, a null name included, gives null.
 */
public final class ReflectionUtils {

    /**
     * Stands where the code decodes the names it keeps hidden. No decoding is done here: the text
     * is handed back as it is given.
     */
    public static String decodeMemberName(String encoded) {
        return encoded;
    }

    public static Object invokeMethod(Object target, String methodName, Class<?>[] parameterTypes,
            Object[] args) {
        try {
            Method method = findMethod(target.getClass(), methodName,
                    parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes,
            Object[] args) {
        try {
            Method method = findMethod(Class.forName(className), methodName,
                    parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(null, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getFieldValue(Object target, String fieldName) {
        try {
            Class<?> type = target.getClass();
            while (type != null) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    return field.get(target);
                } catch (NoSuchFieldException e) {
                    type = type.getSuperclass();
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Public methods first (inherited ones included), then the class's own and its superclasses'
     * declared ones.
     */
    private static Method findMethod(Class<?> type, String name, Class<?>[] parameterTypes)
            throws NoSuchMethodException {
        try {
            return type.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredMethod(name, parameterTypes);
                } catch (NoSuchMethodException ignored) {
                }
            }
            throw e;
        }
    }
}
