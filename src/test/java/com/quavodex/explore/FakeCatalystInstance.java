/*
 * Lets a ReactApplicationContext be initialized without a JS engine. The proxy answers
 * getReactQueueConfiguration with an inert proxy and getJSModule with a recording proxy. Object's
 * own methods are answered by identity, and all other methods return a default value.
 */
package com.quavodex.explore;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A CatalystInstance made with java.lang.reflect.Proxy: records calls to JS modules. */
public final class FakeCatalystInstance {
    /** Each entry: "Module.method" followed by the arguments. */
    public final List<List<Object>> jsCalls = new ArrayList<>();
    public final CatalystInstance instance;

    public FakeCatalystInstance() {
        ClassLoader cl = CatalystInstance.class.getClassLoader();
        final ReactQueueConfiguration queues = (ReactQueueConfiguration) Proxy.newProxyInstance(
                cl, new Class<?>[] {ReactQueueConfiguration.class}, (p, m, a) -> null);
        InvocationHandler h = (proxy, method, args) -> {
            switch (method.getName()) {
                case "getReactQueueConfiguration":
                    return queues;
                case "getJSModule": {
                    final Class<?> module = (Class<?>) args[0];
                    // Each getJSModule call makes a new proxy, but all of them append to the one
                    // jsCalls list, so calls from any module keep a single order. For example,
                    // receiveEvent(12, "onMarkerShow", null) becomes
                    // [RCTEventEmitter.receiveEvent, 12, onMarkerShow, null].
                    return Proxy.newProxyInstance(cl, new Class<?>[] {module}, (p2, m2, a2) -> {
                        List<Object> call = new ArrayList<>();
                        call.add(module.getSimpleName() + "." + m2.getName());
                        // The argument array is null for methods that take no arguments.
                        if (a2 != null) call.addAll(Arrays.asList(a2));
                        jsCalls.add(call);
                        return null;
                    });
                }
                case "toString":
                    return "FakeCatalystInstance";
                // Identity-based hashCode and equals let the proxy be stored in maps and compared
                // like an ordinary object.
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    // boolean, int and long return types get zero values, because a proxy that
                    // returns null for a primitive return type throws NullPointerException.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    return null;
            }
        };
        instance = (CatalystInstance) Proxy.newProxyInstance(cl, new Class<?>[] {CatalystInstance.class}, h);
    }
}
