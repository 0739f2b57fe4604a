/*
 * Wraps reflection. Each method looks up a method or field declared directly on a class, usually
 * makes it accessible, then invokes or reads it. Any failure becomes a warn log and a null result.
 * Because getDeclaredMethod and getDeclaredField ignore superclasses, a member inherited from a
 * parent is not found. Null is ambiguous: it is both the failure signal and the result of a void
 * method or a null field.
 */
package com.renvozo.webcore.util;

import com.renvozo.webcore.log.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
    public static Object invokeStatic(Class cls, String methodName, Class[] types, Object[] args) {
        try {
            // types must match the declared parameter types exactly, so an int parameter needs
            // int.class, not Integer.class.
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            // A null receiver means an instance method fails here; the catch below logs that and
            // returns null.
            return method.invoke(null, args);
        } catch (Throwable e) {
            // An exception thrown by the invoked method arrives wrapped in
            // InvocationTargetException, so the log shows the wrapper with the real cause
            // attached.
            LogUtil.warn(e);
            return null;
        }
    }

    public static Object getFieldValue(Object object, String fieldName) {
        // Uses the runtime class, so a field declared on a superclass of object's class is not
        // found and null is returned.
        Class<?> cls = object.getClass();
        Field f = ReflectUtil.getDeclaredField(cls, fieldName);
        if (f != null) {
            try {
                return f.get(object);
            } catch (Exception e) {
                LogUtil.warn(e);
            }
        }
        return null;
    }

    public static Object invokeMethod(Object object, String methodName, Class[] types, Object[] args) {
        Class<?> cls = object.getClass();
        try {
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(object, args);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }

    /**
     * Class.forName needs the fully qualified name and initialises the class if it has not been
     * loaded yet.
     */
    public static Object invokeStaticByName(String clsName, String methodName) {
        try {
            Class cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }

    public static Object invokeStaticByName(String clsName, String methodName, Class[] types, Object[] args) {
        try {
            Class cls = Class.forName(clsName);
            Method method = cls.getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(null, args);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }

    /**
     * Also serves both field readers; a lookup failure is logged here, and they return null
     * without logging again.
     */
    public static Field getDeclaredField(Class cls, String name) {
        try {
            Field field = cls.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Exception e) {
            LogUtil.warn(e);
        }
        return null;
    }

    /**
     * Unlike the other lookups, this one does not call setAccessible, so invoking a non-public
     * method through the result is refused unless the caller makes it accessible first.
     */
    public static Method getDeclaredMethod(Object obj, String name, Class[] types) {
        try {
            return obj.getClass().getDeclaredMethod(name, types);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }

    /**
     * Only for static fields: f.get(null) on an instance field throws, which is logged and gives
     * null.
     */
    public static Object getStaticFieldValue(Class cls, String fieldName) {
        Field f = ReflectUtil.getDeclaredField(cls, fieldName);
        if (f != null) {
            try {
                return f.get(null);
            } catch (Exception e) {
                LogUtil.warn(e);
            }
        }
        return null;
    }

    public static Object invokeNoArg(Object obj, String name) {
        try {
            Method method = obj.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(obj);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }

    public static Object invokeStaticNoArg(Class cls, String name) {
        try {
            Method method = cls.getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(null);
        } catch (Throwable e) {
            LogUtil.warn(e);
            return null;
        }
    }
}
