package com.example.flutter_sjbdriver.hook;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class FieldUtil {

    /**
     * @param clazz     tag class
     * @param object    current instance
     * @param filedName filed name  成员变量名称
     * @return result
     * @throws Exception ex
     */
    public static Object getField(Class clazz, Object object, String filedName) throws Exception {
        // getDeclaredField sees only fields declared on clazz itself, not inherited ones, and
        // throws NoSuchFieldException for any other name.
        Field field = clazz.getDeclaredField(filedName);
        // Needed to read private or protected fields.
        field.setAccessible(true);
        // For a static field, object is ignored and may be null.
        return field.get(object);
    }

    /**
     * @param clazz     tag class
     * @param filedName filed name 成员变量名称
     * @return result
     * @throws Exception ex
     */
    public static Field getField(Class clazz, String filedName) throws Exception {

        Field field = clazz.getDeclaredField(filedName);
        // The returned Field is already accessible, so callers can get or set it directly.
        field.setAccessible(true);
        return field;
    }

}
