// Replaces dexmaker's ProxyBuilder (com.android.dx.stock): dexmaker makes dex, which the JVM this app runs on
// can't load, so this own code, written from the app's calls, hands on to ByteBuddy, which makes the subclass.
package com.android.dx.stock;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;

/** Builds an instance of a subclass of a class, made at run time, whose methods (but Object's) all go to a handler. */
public final class ProxyBuilder<T> {
    private final Class<T> baseClass;
    private InvocationHandler handler;

    private ProxyBuilder(Class<T> baseClass) {
        this.baseClass = baseClass;
    }

    public static <T> ProxyBuilder<T> forClass(Class<T> baseClass) {
        return new ProxyBuilder<>(baseClass);
    }

    public ProxyBuilder<T> handler(InvocationHandler handler) {
        this.handler = handler;
        return this;
    }

    /** Makes the subclass and calls its no-argument constructor. */
    public T build() throws IOException {
        if (handler == null) {
            throw new IllegalArgumentException("handler == null");
        }
        try {
            Class<? extends T> type = new ByteBuddy()
                    .subclass(baseClass)
                    .method(ElementMatchers.not(ElementMatchers.isDeclaredBy(Object.class)))
                    .intercept(InvocationHandlerAdapter.of(handler))
                    .make()
                    .load(baseClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                    .getLoaded();
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IOException("Could not make a subclass of " + baseClass.getName(), e);
        }
    }
}
