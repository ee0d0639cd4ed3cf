package com.zalladex.grammarlib;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric starts a new AppLib for every test but keeps the classes loaded, so a test clears
 * the library's singletons (each static field named "instance") before it starts.
 */
public final class Singletons {

    private Singletons() {
    }

    public static void reset(Class<?>... classes) {
        try {
            for (Class<?> c : classes) {
                Field f = c.getDeclaredField("instance");
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
