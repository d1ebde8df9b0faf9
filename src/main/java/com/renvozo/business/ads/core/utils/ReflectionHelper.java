package com.renvozo.business.ads.core.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers. The stored handles are Class.forName, Class.getDeclaredMethod and
 * Method.invoke, called through invoker so that hidden members are looked up by the platform's
 * own reflection.
 */
public final class ReflectionHelper {
    public static Method catchException;
    public static Method getDeclaredMethod;
    public static Method invokeMethod;
    public static final Invoker invoker = new Invoker();

    static {
        try {
            catchException = Class.class.getDeclaredMethod("forName", String.class);
            getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            invokeMethod = Method.class.getDeclaredMethod("invoke", Object.class, Object[].class);
        } catch (NoSuchMethodException e) {
            catchException = null;
        }
    }

    /** The value of a field declared on the object's class or a superclass; null if none. */
    public static Object getFieldValue(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    public static final class Invoker {
        public Object handle(Method method, Object target, Object[] args) throws Exception {
            return method.invoke(target, args);
        }
    }
}
