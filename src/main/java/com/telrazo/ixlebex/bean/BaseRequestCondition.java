package com.telrazo.ixlebex.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the request conditions: the session, plus the fields of each subclass. A condition
 * goes out either as a JSON body (Gson) or, through getValueMap, as Rop form parameters.
 */
public class BaseRequestCondition {

    public String session;

    /**
     * The instance fields of condition, its class's and its superclasses', as name → text.
     * Fields holding null are left out, as Gson leaves them out of a JSON body.
     */
    public Map<String, String> getValueMap(Object condition) {
        HashMap<String, String> map = new HashMap<String, String>();
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = condition.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic())
                    continue;
                // A subclass field hides a same-named field further up.
                if (!seen.add(field.getName()))
                    continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(condition);
                    if (value != null)
                        map.put(field.getName(), String.valueOf(value));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }
}
