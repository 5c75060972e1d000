/*
 * Creates a ParserBuilder by loading a fixed implementation class by name, trying the thread
 * context class loader, then the loader of Markers, then the system class loader, and stopping at
 * the first loader that finds it. If no loader finds the class, ProviderNotFoundException is
 * thrown; if the class cannot be constructed, ProviderException wraps the cause.
 */
package app.auth;

import app.auth.support.Markers;
import app.auth.support.ProviderException;
import app.auth.support.ProviderNotFoundException;

public final class ParserLoader {
    public static ParserBuilder create() {
        // Look for the parser implementation in the thread context, current and system class loaders in turn
        ClassLoader loader = null;
        try {
            loader = Thread.currentThread().getContextClassLoader();
        } catch (Throwable ignored) {
        }

        Class<?> clazz = null;

        // A null or failing context loader skips this attempt, and ClassNotFoundException only
        // moves the search on to the next loader.
        if (loader != null) {
            try {
                clazz = loader.loadClass("io.jsonwebtoken.impl.DefaultJwtParser");
            } catch (ClassNotFoundException ignored) {
            }
        }

        if (clazz == null) {
            // Not found on the thread context class loader - try the one that loaded this library
            try {
                loader = Markers.class.getClassLoader();
            } catch (Throwable ignored) {
            }

            if (loader != null) {
                try {
                    clazz = loader.loadClass("io.jsonwebtoken.impl.DefaultJwtParser");
                } catch (ClassNotFoundException ignored) {
                }
            }
        }

        if (clazz == null) {
            // Last resort: the system/application class loader
            try {
                loader = ClassLoader.getSystemClassLoader();
            } catch (Throwable ignored) {
            }

            if (loader != null) {
                try {
                    clazz = loader.loadClass("io.jsonwebtoken.impl.DefaultJwtParser");
                } catch (ClassNotFoundException ignored) {
                }
            }
        }

        // Reached only when every loader was unavailable or could not find the class.
        if (clazz == null) {
            String msg = "Unable to load class named [" +
                "io.jsonwebtoken.impl.DefaultJwtParser" +
                "] from the thread context, current, or " +
                "system/application ClassLoaders.  " +
                "All heuristics have been exhausted.  Class could not be found.";
            throw new ProviderNotFoundException(msg);
        }

        Object instance;
        try {
            // Needs an accessible no-argument constructor, and any exception it raises is wrapped
            // below.
            instance = clazz.newInstance();
        } catch (Exception e) {
            throw new ProviderException("Unable to instantiate class [" + clazz.getName() + "]", e);
        }

        // Unchecked cast, so a loaded class that does not implement ParserBuilder fails here with
        // ClassCastException.
        return (ParserBuilder) instance;
    }
}
