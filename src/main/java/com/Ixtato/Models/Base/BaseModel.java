/*
 * Maps a row map onto public String fields by reflection, and back again. The constructor walks
 * from the runtime class up to Object and sets each column field, taking an exact key match first
 * and a match that ignores case second. getPropertyMap walks the same way and keeps the first
 * non-null value for each name. isColumn is the one rule, used by both directions, for which
 * fields count as columns.
 */
package com.Ixtato.Models.Base;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A database row as an object: every public String field of the model (of its own class and of
 * the classes above it) is one column of the same name. The constructor fills the fields from a
 * row map; {@link #getPropertyMap()} gives them back as a map.
 * <p>
 * Subclasses declare their columns as plain public String fields without initialisers, so that
 * the values set here are not overwritten after this constructor has run.
 */
public class BaseModel {

    /** Row id (column ID) */
    public String ID;

    public BaseModel(Map<String, String> dic) {
        // With no map, every field keeps its default of null.
        if (dic == null || dic.isEmpty()) {
            return;
        }
        // Column names matched without regard to case, for tables that spell them differently
        Map<String, String> lowerCase = new HashMap<>();
        // Null keys are dropped. If two keys differ only in case, the one iterated later wins the
        // lower-case entry.
        for (Map.Entry<String, String> entry : dic.entrySet()) {
            if (entry.getKey() != null) {
                lowerCase.put(entry.getKey().toLowerCase(), entry.getValue());
            }
        }
        // The subclass is visited first. A column declared again in a superclass is set there too,
        // with the same value.
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isColumn(field)) {
                    continue;
                }
                String name = field.getName();
                String value;
                // containsKey is used, so a key that is present with a null value still sets the
                // field to null and does not fall through to the case-free lookup.
                if (dic.containsKey(name)) {
                    value = dic.get(name);
                } else if (lowerCase.containsKey(name.toLowerCase())) {
                    value = lowerCase.get(name.toLowerCase());
                } else {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // For example, with only the key "roomid" in the map, a field named RoomID is
                    // set from it.
                    field.set(this, value);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean isColumn(Field field) {
        int modifiers = field.getModifiers();
        // Static, final, non-public and non-String fields are left out, so constants and helpers
        // in models are never read or written.
        return field.getType() == String.class && Modifier.isPublic(modifiers)
                && !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers);
    }

    /**
     * The columns that hold a value, name to value. Where a subclass declares a column again (as
     * most declare ID), its own field is the one that counts; a null there falls back to the
     * field above it.
     */
    public Map<String, String> getPropertyMap() {
        // Keeps insertion order: the subclass's columns come first, in the order reflection
        // returns them.
        Map<String, String> map = new LinkedHashMap<>();
        for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isColumn(field) || map.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(this);
                    if (value != null) {
                        map.put(field.getName(), (String) value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return map;
    }

    @Override
    public String toString() {
        // For example "DeviceModel{ID=1, RoomID=2}". Columns that are null are left out.
        return getClass().getSimpleName() + getPropertyMap();
    }
}
