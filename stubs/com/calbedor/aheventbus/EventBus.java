// Stand-in for the host app's EventBus: delivers posted objects to registered objects' public @Subscribe methods taking that type.
package com.calbedor.aheventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Object> mSubscribers = new CopyOnWriteArrayList<Object>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Object o : mSubscribers) {
            if (o == subscriber) {
                return true;
            }
        }
        return false;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber != null && !isRegistered(subscriber)) {
            mSubscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Object o : mSubscribers) {
            if (o == subscriber) {
                mSubscribers.remove(o);
            }
        }
    }

    /**
     * Calls, for each registered object, every public @Subscribe method whose single parameter type
     * accepts the event. MAIN runs on the main looper (now if already there, else posted); POSTING runs now.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Object subscriber : mSubscribers) {
            for (final Method m : handlers(subscriber.getClass(), event.getClass())) {
                ThreadMode mode = m.getAnnotation(Subscribe.class).threadMode();
                if (mode == ThreadMode.MAIN && !onMain) {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (isRegistered(subscriber)) {
                            invoke(m, subscriber, event);
                        }
                    });
                } else {
                    invoke(m, subscriber, event);
                }
            }
        }
    }

    private static List<Method> handlers(Class<?> subscriberClass, Class<?> eventClass) {
        List<Method> result = new ArrayList<Method>();
        for (Method m : subscriberClass.getMethods()) {
            if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0].isAssignableFrom(eventClass)) {
                result.add(m);
            }
        }
        return result;
    }

    private static void invoke(Method m, Object subscriber, Object event) {
        try {
            m.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
